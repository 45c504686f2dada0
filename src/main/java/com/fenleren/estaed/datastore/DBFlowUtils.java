/*
 * Static helpers that read and write the DBFlow models of MessengerDatabase: a User record, push
 * message ids, messages, temp messages that are read back as Message objects, and geofences to
 * monitor. They keep no state of their own, and every method goes straight to the database. Bulk
 * saves and markMessagesAsSeen run their per-model work in one transaction on the calling thread
 * through executeTransaction. The List overload of deletePushMessageIDs and markMessagesAsRead
 * instead queue an async transaction and return before any row changes. Id-based deletes issue a
 * single DELETE with an IN or equals clause built from the table column properties such as
 * Message_Table.id.
 */
package com.fenleren.estaed.datastore;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

public class DBFlowUtils {

    /**
     * The delete runs before save so that getUser, which reads one row, sees this user; user must
     * be non-null because save is called on it directly.
     */
    public static void saveUser(User user) {
        // delete existing user objects
        Delete.table(User.class);
        // insert new object
        user.save();
    }

    public static User getUser() {
        // querySingle gives the first row, or null when the table is empty, so callers must handle
        // null.
        User user = SQLite.select()
                .from(User.class)
                .querySingle();
        return user;
    }

    public static void updateUser(User user) {
        // A null user is ignored; update rewrites the row that the model's primary key matches.
        if(user != null) {
            user.update();
        }
    }

    // Push message ids

    public static void savePushMessageID(String messageId) {
        // Wraps the raw id in a PushMessageID model so that save can write it as a row.
        PushMessageID pushMessageID = new PushMessageID();
        pushMessageID.setId(messageId);
        pushMessageID.save();
    }

    public static List<PushMessageID> getAllPushMessageIDs() {
        // No ordering is applied, so rows come back in whatever order SQLite returns them.
        List<PushMessageID> savedPushMessageIds = SQLite.select()
                .from(PushMessageID.class)
                .queryList();
        return savedPushMessageIds;
    }

    /**
     * A caller passing ids as an ArrayList<String> reaches the single-query overload instead. This
     * one deletes each model separately inside one async transaction, so the rows may still exist
     * when the method returns.
     */
    public static void deletePushMessageIDs(List<PushMessageID> messageIDList) {
        if (messageIDList == null || messageIDList.isEmpty()) {
            return;
        }
        // The ProcessModel runs once per list element inside the transaction and calls delete on
        // that model.
        ProcessModelTransaction<PushMessageID> processModelTransaction =
                new ProcessModelTransaction.Builder<>(
                        new ProcessModelTransaction.ProcessModel<PushMessageID>() {
                            @Override
                            public void processModel(PushMessageID messageID, DatabaseWrapper wrapper) {
                                messageID.delete();
                            }
                        }).addAll(messageIDList).build(); // add elements (can also handle multiple)

        // beginTransactionAsync followed by execute hands the work to DBFlow's transaction queue
        // off the calling thread; the error and success callbacks take no action.
        Transaction transaction = FlowManager.getDatabase(MessengerDatabase.class)
                .beginTransactionAsync(processModelTransaction)
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {

                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(Transaction transaction) {

                    }
                })
                .build();
        transaction.execute();
    }

    /**
     * Deletes the push message ids with the given ids in a single query.
     *
     * @param messageIds ids to delete
     */
    public static void deletePushMessageIDs(ArrayList<String> messageIds) {
        if (messageIds == null || messageIds.isEmpty()) {
            return;
        }
        // Runs synchronously as one statement; for example, ids ["a","b"] delete every row WHERE
        // id IN ('a','b'), and ids with no row are passed over.
        SQLite.delete(PushMessageID.class)
                .where(PushMessageID_Table.id.in(messageIds))
                .query();
    }

    /**
     * Deletes the messages with the given ids.
     *
     * @param messageIds ids of the messages to delete
     */
    public static void deleteMessageIDs(ArrayList<String> messageIds) {
        if (messageIds == null || messageIds.isEmpty()) {
            return;
        }
        // The same single IN-clause delete as the push-id version, but against the Message table's
        // id column.
        SQLite.delete(Message.class)
                .where(Message_Table.id.in(messageIds))
                .query();
    }

    public static void deletePushMessageID(String messageId) {
        // Null or empty ids return early; otherwise only rows whose id equals messageId are
        // deleted.
        if (messageId == null || TextUtils.isEmpty(messageId)) {
            return;
        }
        SQLite.delete(PushMessageID.class)
                .where(PushMessageID_Table.id.eq(messageId))
                .query();
    }

    /**
     * Fetches all messages, newest first.
     */
    public static List<Message> getAllMessages() {

        // The empty where() adds no condition. orderBy with false sorts descending on createdAt,
        // which Message_Table stores as an INTEGER through a DateConverter, so newer dates come
        // first.
        List<Message> messages = SQLite.select()
                .from(Message.class)
                .where()
                .orderBy(NameAlias.ofTable("Message","createdAt"), false)
                .queryList();

        return messages;
    }


    /**
     * This method returns true if a Message with same id exists. Else false.
     */
    public static boolean checkPushMessageExistInDB(String pushId) {
        // pushId is trimmed before matching, so " abc " finds id "abc", and a null pushId throws
        // on trim; the lookup is against Message ids, not the PushMessageID table.
        Message existingDBMessage = new Select()
                .from(Message.class)
                .where(Message_Table.id.eq(pushId.trim()))
                .querySingle();
        if (existingDBMessage != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This utility will return all the messages from the DB which are not yet marked as read in DB.
     */
    public static List<Message> getAllUnreadMessages() {
        // readStatus is stored as 0 or 1, so eq(false) selects rows holding 0; no ordering is
        // applied.
        List<Message> messages = SQLite.select()
                .from(Message.class)
                .where(Message_Table.readStatus.eq(false))
                .queryList();
        return messages;
    }

    /**
     * Returns all the messages from DB whose view status is false.
     */
    public static List<Message> getAllUnViewedMessages() {
        // The same 0/1 match as getAllUnreadMessages, but on viewStatus, which markMessagesAsSeen
        // sets.
        List<Message> messages = SQLite.select()
                .from(Message.class)
                .where(Message_Table.viewStatus.eq(false))
                .queryList();
        return messages;
    }

    /**
     * Saves the given messages to DB in one transaction.
     *
     * @param messages messages to save
     */
    public static void saveMessages(List<Message> messages) {
        if(messages == null || messages.isEmpty()) {
            return;
        }
        // executeTransaction runs all saves in one transaction on the calling thread, so the rows
        // are written by the time the method returns. Each save updates the row with the same
        // Message id or inserts a new one.
        FlowManager.getDatabase(MessengerDatabase.class)
                .executeTransaction(new ProcessModelTransaction.Builder<Message>(
                        (message, wrapper) -> {
                            message.save();
                        })
                        .addAll(messages)
                        .runProcessListenerOnSameThread(true)
                        .build());
    }

    public static void saveTempMessages(List<TempMessage> tempMessages) {
        if(tempMessages == null || tempMessages.isEmpty()) {
            return;
        }
        // The same synchronous single-transaction save as saveMessages, applied to TempMessage
        // rows.
        FlowManager.getDatabase(MessengerDatabase.class)
                .executeTransaction(new ProcessModelTransaction.Builder<TempMessage>(
                        (tempMessage, wrapper) -> {
                            tempMessage.save();
                        })
                        .addAll(tempMessages)
                        .runProcessListenerOnSameThread(true)
                        .build());
    }

    public static void clearTempMessages() {
        // Removes every TempMessage row, so getAllTempMessages returns an empty list afterwards.
        Delete.table(TempMessage.class);
    }

    /**
     * Returns all temp messages, newest first, converted to Message objects.
     *
     * @return the converted messages, empty if there are none
     */
    public static List<Message> getAllTempMessages() {
        // Starting from an empty list means the method never returns null, even when the query
        // yields nothing.
        List<Message> messages = new ArrayList<>();

        // Sorted on TempMessage.createdAt in descending order, and the conversion loop below keeps
        // that order.
        List<TempMessage> tempMessages = SQLite.select()
                .from(TempMessage.class)
                .where()
                .orderBy(NameAlias.ofTable("TempMessage","createdAt"), false)
                .queryList();

        if(tempMessages != null && !tempMessages.isEmpty()) {
            for(TempMessage tempMessage : tempMessages) {
                messages.add(new Message(tempMessage));
            }
        }
        return messages;
    }


    /**
     * Marks the given messages as read in DB, asynchronously.
     *
     * @param messages messages to mark
     */
    public static void markMessagesAsRead(List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // The ProcessModel changes the caller's own Message objects, setting readStatus before
        // update writes every column by id.
        ProcessModelTransaction<Message> processModelTransaction =
                new ProcessModelTransaction.Builder<>(
                        new ProcessModelTransaction.ProcessModel<Message>() {
                            @Override
                            public void processModel(Message message, DatabaseWrapper wrapper) {
                                message.setReadStatus(true); // set some property to change
                                message.update();
                            }
                        }).addAll(messages).build(); // add elements (can also handle multiple)

        // Async like the List overload of deletePushMessageIDs: the flag changes and updates
        // happen later on DBFlow's queue, so right after return neither the objects nor the rows
        // may show the read state.
        Transaction transaction = FlowManager.getDatabase(MessengerDatabase.class)
                .beginTransactionAsync(processModelTransaction)
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {

                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(Transaction transaction) {

                    }
                })
                .build();
        transaction.execute(); // execute

    }

    /**
     * Utility to mark messages as seen in DB
     *
     * @param messages messages to mark
     */
    public static void markMessagesAsSeen(List<Message> messages) {
        if(messages == null || messages.isEmpty()) {
            return;
        }
        // Unlike markMessagesAsRead, this runs synchronously in one transaction, so viewStatus is
        // set in memory and stored before return.
        FlowManager.getDatabase(MessengerDatabase.class)
                .executeTransaction(new ProcessModelTransaction.Builder<Message>(
                        (message, wrapper) -> {
                            message.setViewStatus(true);
                            message.update();
                        })
                        .addAll(messages)
                        .runProcessListenerOnSameThread(true)
                        .build());
    }

    // Geofences to monitor

    public static void saveGeofenceToMonitor(MonitorGeofence monitorGeofence) {
        // Null is ignored; save inserts a new geofence or updates the row with the same id.
        if(monitorGeofence != null) {
            monitorGeofence.save();
        }
    }

    public static List<MonitorGeofence> getAllGeofencesToBeMonitored() {
        // Returns all monitored geofences, with no ordering.
        List<MonitorGeofence> geofenceList = SQLite.select()
                .from(MonitorGeofence.class)
                .queryList();
        return geofenceList;
    }

    public static void deleteGeofence(MonitorGeofence monitorGeofence) {
        // Deletes by the model's id through MonitorGeofence_Table's delete statement; a null
        // argument throws.
        monitorGeofence.delete();
    }

    public static void deleteGeofenceIDs(ArrayList<String> geofenceIds) {
        if (geofenceIds == null || geofenceIds.isEmpty()) {
            return;
        }
        // A single-statement IN delete on MonitorGeofence ids, synchronous like deleteMessageIDs.
        SQLite.delete(MonitorGeofence.class)
                .where(MonitorGeofence_Table.id.in(geofenceIds))
                .query();
    }

    public static Message getMessageForId(String messageId) {
        // Matches the id exactly, without the trim that checkPushMessageExistInDB applies, and
        // returns null when no row matches.
        Message message = SQLite.select()
                .from(Message.class)
                .where(Message_Table.id.eq(messageId))
                .querySingle();
        return message;
    }

}
