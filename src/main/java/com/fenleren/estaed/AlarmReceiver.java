/*
 * Handles each alarm broadcast that drives the repeating message alert. If some receiver answers
 * the AppAlive probe, it shows nothing and schedules the next broadcast itself. Otherwise, when
 * push message IDs are stored, it opens AlarmActivity, which reschedules when it closes. When none
 * are stored, it cancels the alarm, which ends the cycle.
 */
package com.fenleren.estaed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.PushMessageID;
import com.fenleren.estaed.firebase.SimpFirebaseMessagingService;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        // App counted as alive: no full-screen alert, but the cycle keeps running so it can alert
        // later if messages remain.
        if(AppAlive.isALIVE(context)){
            rescheduleAlarm(context);
            return;
        }

        if(messageWaiting()){
            Intent alarmActivityIntent = new Intent(context, AlarmActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context. The alarm
            // intent's extras are copied across.
            alarmActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmActivityIntent.putExtras(intent);
            context.startActivity(alarmActivityIntent);
        }else{
            // No stored IDs: builds a PendingIntent under ALARM_ID from the incoming intent and
            // cancels it, so no further broadcasts come until something schedules one again.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SimpFirebaseMessagingService.ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }
    }

    private boolean messageWaiting(){
        List<PushMessageID> results = DBFlowUtils.getAllPushMessageIDs();
        if(results != null && !results.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Same scheduling as AlarmActivity.rescheduleAlarm, with the same request code and target, but
     * it first sets the alarm stream to its maximum volume.
     */
    private void rescheduleAlarm(Context context){
        //reschedule alarm
        Intent alarmReceiverIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SimpFirebaseMessagingService.ALARM_ID, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), -100);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SimpFirebaseMessagingService.ALARM_INTERVEL_MILLIS, pendingIntent);
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SimpFirebaseMessagingService.ALARM_INTERVEL_MILLIS, pendingIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SimpFirebaseMessagingService.ALARM_INTERVEL_MILLIS, pendingIntent);
            }
        }
    }
}
