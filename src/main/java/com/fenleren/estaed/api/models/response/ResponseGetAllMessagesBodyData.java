/*
 * Payload of a message fetch: a list of messages, a list of deleted ids and the "upto" string,
 * each filled by Gson from its own key. It also extends BasicResponse, so any keys that class
 * declares are read from inside "data" as well.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenleren.estaed.api.models.BasicResponse;

import java.util.ArrayList;

public class ResponseGetAllMessagesBodyData extends BasicResponse {
    /**
     * Kept as the raw string from the server; nothing here parses it as a time.
     */
    @SerializedName("upto")
    @Expose
    private String lastUpdateTime;

    /**
     * Starts as null rather than an empty list, and stays null when the key is missing, so loops
     * over this list or deletedIds need a guard.
     */
    @SerializedName("messages")
    @Expose
    private ArrayList<ResponseMessage> messagesList = null;

    @SerializedName("deleted_ids")
    @Expose
    private ArrayList<String> deletedIds = null;

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public ArrayList<ResponseMessage> getMessagesList() {
        return messagesList;
    }

    public void setMessagesList(ArrayList<ResponseMessage> messagesList) {
        this.messagesList = messagesList;
    }

    public ArrayList<String> getDeletedIds() {
        return deletedIds;
    }

    public void setDeletedIds(ArrayList<String> deletedIds) {
        this.deletedIds = deletedIds;
    }
}
