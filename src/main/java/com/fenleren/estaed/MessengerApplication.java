/*
 * Sets up the app when it starts and offers shared helpers, which activities reach by casting
 * getApplication(). onCreate initializes DBFlow with MessengerDatabase and then CryptUtil. The
 * class offers regex checks for email and password, a mobile-number check used by the login
 * screen, and typed get and save wrappers over one private SharedPreferences file named
 * "messengerPreferences". It also keeps an append-only, timestamped log file in internal storage.
 */
package com.fenleren.estaed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.fenleren.estaed.datastore.MessengerDatabase;
import com.fenleren.estaed.settings.AppConstants;
import com.fenleren.estaed.settings.CryptUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class MessengerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so DBFlow is configured before any screen
        // can reach the database.
        FlowManager.init(new FlowConfig.Builder(getApplicationContext())
            .addDatabaseConfig(DatabaseConfig.builder(MessengerDatabase.class).build())
            .build());
        CryptUtil.init(this);
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * Null or empty input returns false before the pattern is used; otherwise the whole string
     * must match AppConstants.EMAIL_ADDRESS_PATTERN.
     */
    public boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            Pattern pattern = AppConstants.EMAIL_ADDRESS_PATTERN;
            return pattern.matcher(email).matches();
        }
    }

    /**
     * Same shape as checkEmail, but checked against AppConstants.PASSWORD_PATTERN.
     */
    public boolean checkPassword(String password) {
        if(TextUtils.isEmpty(password)){
            return false;
        }else {
            Pattern pattern = AppConstants.PASSWORD_PATTERN;
            return pattern.matcher(password).matches();
        }
    }

    /**
     * apply() writes to disk in the background; a read right after it sees the new value in
     * memory. All overloads share one file, so reading a key as a different type from the one
     * stored throws ClassCastException.
     */
    public void saveSharedPref(String key,String value){
        getSharedPreferences("messengerPreferences",MODE_PRIVATE).edit().putString(key,value).apply();
    }

    public String getSharedPref(String key,String defValue){
        return getSharedPreferences("messengerPreferences",MODE_PRIVATE).getString(key,defValue);
    }

    public void saveSharedPref(String key,boolean value){
        getSharedPreferences("messengerPreferences",MODE_PRIVATE).edit().putBoolean(key,value).apply();
    }

    /**
     * Boxes the primitive that getBoolean returns.
     */
    public Boolean getSharedPref(String key,boolean defValue){
        return getSharedPreferences("messengerPreferences",MODE_PRIVATE).getBoolean(key,defValue);
    }

    public void saveSharedPref(String key,int value){
        getSharedPreferences("messengerPreferences",MODE_PRIVATE).edit().putInt(key,value).apply();
    }

    public int getSharedPref(String key,int defValue){
        return getSharedPreferences("messengerPreferences",MODE_PRIVATE).getInt(key,defValue);
    }

    /**
     * The rules in order are: the code is neither empty nor just "+", and the number is non-empty,
     * digits only and 5 to 16 characters long. For example "12345" passes, "1234" fails as too
     * short and "12 345" fails on the space. Both arguments must be non-null, because calling
     * equals on null throws NullPointerException.
     */
    public boolean validateMobileNumber(String countryCode, String mobileNumber) {
        if ((countryCode.equals("")) || ((countryCode.equals("+"))) || (countryCode.isEmpty())) {
            return false;
        } else if ((mobileNumber.equals("")) || (mobileNumber.isEmpty())) {
            return false;
        } else if (!mobileNumber.matches("^[0-9]*$")) {
            return false;
        } else if (mobileNumber.length() > 16) {
            return false;
        } else if (mobileNumber.length() < 5) {
            return false;
        } else {
            return true;
        }
    }

    public void appendLog(String text){
        // The timestamp is day, month and year followed by 24-hour time, formatted in the default
        // locale.
        String currentDateandTime = new SimpleDateFormat("dd MM yyyy, HH:mm:ss").format(Calendar.getInstance().getTime());
        String logText = currentDateandTime+" "+text;
        File logDir = new File(getFilesDir(),"messenger_logs");
        // getFilesDir() already exists, so one mkdir is enough to create the single subdirectory.
        if(!logDir.exists()){
            logDir.mkdir();
        }
        File logFile = new File(logDir,"log.file");
        // If createNewFile fails, the error is only printed; the FileWriter below creates the file
        // anyway when it can.
        if(!logFile.exists()){
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Append mode adds to the end of the file, and try-with-resources flushes and closes the
        // writer even when writing throws; each entry goes on its own line.
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
            buf.append(logText);
            buf.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
