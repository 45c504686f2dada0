/*
 * Shows a full-screen alert over the lock screen while push message IDs are stored. On create, or
 * when a new intent reaches the existing instance, it sets the message text from how many IDs are
 * stored. When the "mute_alarm_volume" preference is true, it also starts sound. If transient
 * audio focus is granted, the default alarm plays looped through a MediaPlayer; otherwise it plays
 * through a Ringtone. The dismiss button, the view-message button, leaving via Home, and a
 * 30-second timer armed in onResume each stop the sound with stopAlarming, schedule the next
 * AlarmReceiver broadcast and close the screen. Window flags that wake and unlock the screen are
 * added in onResume and cleared by a task posted from onCreate.
 */
package com.fenleren.estaed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.PushMessageID;
import com.fenleren.estaed.firebase.SimpFirebaseMessagingService;
import com.fenleren.estaed.settings.DisplayUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmActivity extends Activity {

    private static final String TAG = AlarmActivity.class.getSimpleName();
    /**
     * Delay in milliseconds (30 * 1000 = 30000) before the TimerTask set in onResume stops the
     * sound, reschedules and finishes.
     */
    private static final long ALARM_TIMEOUT = 30 * 1000;    // 30 seconds
    /**
     * Delay in milliseconds (2 * 60 * 1000 = 120000) after onCreate before the wake and unlock
     * window flags are cleared.
     */
    private static final int WAKELOCK_TIMEOUT = 2 * 60 * 1000;  // 2 minutes

    /**
     * Created only when audio focus is granted. stopAlarming releases it and sets it to null, so
     * null means no looping alarm is active.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Used when focus is refused; stopAlarming stops it but keeps the reference.
     */
    private Ringtone ringTone=null;
    private AudioManager audioManager=null;
    /**
     * Auto-close countdown. onResume cancels it before replacing it, so at most one runs; it is
     * also cancelled on pause and on each user exit.
     */
    private Timer timer=null;
    private MessengerApplication messengerApplication=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_alarm);

        messengerApplication = (MessengerApplication)getApplication();

        // The string overload reads the saved language with a null default. Any exception while
        // applying it is swallowed so the alert still opens.
        String language = messengerApplication.getSharedPref("selected_language", null);
        try{
            DisplayUtils.changeAppLanguage(AlarmActivity.this, language);
        }catch (Exception e){ }

        // Exactly one stored ID shows the definite new-message text and two or more show the
        // hedged text. A null or empty list leaves the layout's own text.
        List<PushMessageID> results = DBFlowUtils.getAllPushMessageIDs();
        if(results != null && !results.isEmpty()){
            if(results.size() == 1){
                ((TextView)findViewById(R.id.fullscreen_content)).setText(getResources().getString(R.string.msg_alarm_new_message));
            }else{
                ((TextView)findViewById(R.id.fullscreen_content)).setText(getResources().getString(R.string.msg_may_have_new_message));
            }
        }

        ((Button)findViewById(R.id.dismiss_button)).setText(getResources().getString(R.string.dismiss_button));
        ((TextView)findViewById(R.id.textViewMessage)).setText(getResources().getString(R.string.view_message));

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Play an alarm if preference is set
        boolean alarmSoundOn = messengerApplication.getSharedPref("mute_alarm_volume", false);
        if(alarmSoundOn){
            // Granted focus leads to a looping MediaPlayer on STREAM_ALARM. Refused focus falls
            // back to the default Ringtone, which plays without holding focus.
            if(requestAudioFocus()) {
                // Play alarm with/without screen wake lock.
                mMediaPlayer = new MediaPlayer();
                playAlarmTone();
            }else{
                playTone();
            }
        }


        // Clears the four flags that onResume adds, letting the screen dim and lock again. It is
        // posted only from onCreate, so it does not run again after later resumes.
        Runnable runnable = new Runnable() {
            public void run() {
                // Allow screen to dim, disable screen wake lock.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        };
        // The no-argument Handler binds to the current thread's looper, here the main one, so the
        // flags are cleared on the UI thread.
        new Handler().postDelayed(runnable, WAKELOCK_TIMEOUT);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List<PushMessageID> results = DBFlowUtils.getAllPushMessageIDs();
        if(results != null && !results.isEmpty()){
            if(results.size() == 1){
                ((TextView)findViewById(R.id.fullscreen_content)).setText(getResources().getString(R.string.msg_alarm_new_message));
            }else{
                ((TextView)findViewById(R.id.fullscreen_content)).setText(getResources().getString(R.string.msg_may_have_new_message));
            }
        }

        //Stop Existing Alarm if any
        stopAlarming();

        // Play an alarm if preference is set
        boolean alarmSoundOn = messengerApplication.getSharedPref("mute_alarm_volume", false);
        // stopAlarming runs just above, so the previous MediaPlayer is released and focus is given
        // up before a new player is created. Otherwise the old player would keep looping with no
        // reference to stop it.
        if(alarmSoundOn){
            if(requestAudioFocus()) {
                // Play alarm with/without screen wake lock.
                mMediaPlayer = new MediaPlayer();
                playAlarmTone();
            }else{
                playTone();
            }
        }
    }

    /**
     * Uses the default alarm sound, or the default ringtone when no alarm sound is set.
     * getRingtone may return null, and then nothing plays.
     */
    private void playTone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (notification == null) {
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        ringTone = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if (ringTone != null) {
            ringTone.play();
        }
    }

    private void playAlarmTone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (notification == null) {
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        // Delegates with this activity as the context; mMediaPlayer must already be non-null.
        playAlarmTone(this, notification);
    }

    /**
     * Any exception from setting the source, preparing or starting is logged and the alarm stays
     * silent. The player is still left for stopAlarming to release.
     */
    private void playAlarmTone(Context context, Uri notification) {
        try {
            mMediaPlayer.setDataSource(context, notification);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            final int currentVolume;
            try {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                int maxVolume = audioManager.getStreamMaxVolume (AudioManager.STREAM_ALARM);

                // Raises a quiet alarm stream to half its maximum but never lowers it. For
                // example, with max 7 and current 2, 7/2 = 3 by integer division, so the volume
                // becomes 3; a current volume of 5 is left alone.
                if (currentVolume < (maxVolume/2)){
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume/2, AudioManager.FLAG_PLAY_SOUND);
                }
            } catch (Exception e){ }

            // The stream type must be set before prepare(). Looping keeps the sound going until
            // stopAlarming runs.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "Playback exception " + e.getMessage());
        }
    }

    /**
     * Stops the alarm audio
     */
    private void stopAlarming() {
        // Two separate try blocks, so a failure while releasing the MediaPlayer or giving up focus
        // does not prevent stopping the Ringtone.
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // Focus is given up even on the Ringtone path, where no player existed.
            audioManager.abandonAudioFocus(afChangeListener);
        } catch (Exception e){ }

        try{
            if(ringTone != null && ringTone.isPlaying()){
                ringTone.stop();
            }
        }catch (Exception e){ }
    }

    /**
     * Returns true only for AUDIOFOCUS_REQUEST_GRANTED; any other result counts as refused.
     */
    private boolean requestAudioFocus( ) {
        int result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a permanent loss gives up the focus request. Transient losses and regains are ignored,
     * and playback is not touched here.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                try{
                    audioManager.abandonAudioFocus(afChangeListener);
                }catch (Exception e){ }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Turn the screen on, keep it on and show over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Added again on every resume. SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let the alert appear
        // above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Cancels any earlier countdown so a resume after a pause starts a fresh 30-second window.
        try{
            if(timer != null){
                timer.cancel();
            }
        }catch (Exception e){ }

        timer = new Timer();
        // Runs on the Timer's background thread. The finally block makes sure the next alarm is
        // scheduled and the screen closes even if stopping the sound throws.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean alarmSoundOn = messengerApplication.getSharedPref("mute_alarm_volume", false);
                if(alarmSoundOn){
                    try{
                        stopAlarming();
                    }catch (Exception e) {
                    } finally {
                        rescheduleAlarm();
                        finish();
                    }
                }else{
                    rescheduleAlarm();
                    finish();
                }
            }
        }, ALARM_TIMEOUT);
    }

    @Override
    protected void onPause() {
        // A cancelled Timer cannot be reused, which is why onResume builds a new one. The
        // countdown therefore only counts time while the screen is in front.
        try{
            if(timer != null){
                timer.cancel();
            }
        }catch (Exception e){ }
        super.onPause();
    }

    /**
     * The preference only decides whether stopAlarming runs; rescheduling and finishing happen on
     * both branches, before the countdown is cancelled.
     */
    public void onDismissClicked(View view){
        boolean alarmSoundOn = messengerApplication.getSharedPref("mute_alarm_volume", false);
        if(alarmSoundOn){
            try{
                stopAlarming();
            }catch (Exception e) {
            } finally {
                rescheduleAlarm();
                finish();
            }
        }else{
            rescheduleAlarm();
            finish();
        }
        try{
            if(timer != null){
                timer.cancel();
            }
        }catch (Exception e){ }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the screen cannot close without going through a path that
        // reschedules the alarm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        boolean alarmSoundOn = messengerApplication.getSharedPref("mute_alarm_volume", false);
        if(alarmSoundOn){
            try{
                stopAlarming();
            }catch (Exception e) {
            } finally {
                rescheduleAlarm();
                finish();
            }
        }else{
            rescheduleAlarm();
            finish();
        }
        try{
            if(timer != null){
                timer.cancel();
            }
        }catch (Exception e){ }
        super.onUserLeaveHint();
    }

    /**
     * Schedules an AlarmReceiver broadcast ALARM_INTERVEL_MILLIS from now. The same request code,
     * target and FLAG_UPDATE_CURRENT give a matching PendingIntent each time, so AlarmManager
     * replaces any pending alarm instead of adding another.
     */
    private void rescheduleAlarm(){
        //reschedule alarm
        Intent alarmReceiverIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), SimpFirebaseMessagingService.ALARM_ID, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // API 23 and up uses setExactAndAllowWhileIdle so the alarm fires during Doze. API 19-22
        // use setExact because set is inexact there. On older versions, set is already exact.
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

    /**
     * Stops the sound and reschedules like dismiss, then opens SplashActivity as a launcher intent
     * and finishes. The alarm cycle continues even though the user is going to the messages.
     */
    public void onViewMessageButtonClicked(View view){
        boolean alarmSoundOn = messengerApplication.getSharedPref("mute_alarm_volume", false);
        if(alarmSoundOn){
            try{
                stopAlarming();
            }catch (Exception e) {
            } finally {
                rescheduleAlarm();
            }
        }else{
            rescheduleAlarm();
        }
        try{
            if(timer != null){
                timer.cancel();
            }
        }catch (Exception e){ }

        //Start SplashActivity
        Intent splashIntent = new Intent(AlarmActivity.this, SplashActivity.class);
        splashIntent.setAction(Intent.ACTION_MAIN);
        splashIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Sent as a PendingIntent with request code 0. A CanceledException is ignored and the
        // screen still finishes.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        }catch (PendingIntent.CanceledException er){}
        finish();
    }
}
