/*
 * Builds the Retrofit client for the REST server the first time getRetrofitInstance is called and
 * caches it, with a Gson converter that turns the server's UTC timestamps into Dates. The cached
 * Retrofit and its OkHttpClient are shared static state, guarded by the class lock.
 * closeRetrofitConnection evicts the pooled connections and clears both fields, so the next
 * getRetrofitInstance builds fresh ones. ReachedRetrofitUtils also calls the package-private
 * build, so it gets the same converter with its own client.
 */
package com.fenleren.estaed.api;

import com.fenleren.estaed.MessengerApplication;
import com.fenleren.estaed.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit instance for the messenger's REST server, shared by the app's calls.
 */
public class RetrofitUtils {

    /**
     * Set and cleared together with okHttpClient under the class lock. Null means the next
     * getRetrofitInstance builds a new instance.
     */
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;

    public static synchronized Retrofit getRetrofitInstance(MessengerApplication app) {
        if (retrofit == null) {
            // Kept in a field, not just passed to build, so that closeRetrofitConnection can reach
            // its connection pool later.
            okHttpClient = new OkHttpClient();
            retrofit = build(app.getString(R.string.base_url), okHttpClient);
        }
        return retrofit;
    }

    /** The Authorization header value for the signed-in calls. */
    public static String buildToken(String token) {
        return "Bearer " + token;
    }

    /** Drops the open connections and the cached instance, so the next call starts afresh. */
    public static synchronized void closeRetrofitConnection() {
        if (okHttpClient != null) {
            okHttpClient.connectionPool().evictAll();
        }
        okHttpClient = null;
        retrofit = null;
    }

    static Retrofit build(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(serverGson()))
                .build();
    }

    /** Gson that reads the server's UTC timestamps ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") into Dates. */
    private static Gson serverGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
                    // A new SimpleDateFormat is made for each value because the class is not
                    // thread-safe. The 'Z' is a quoted literal, so only the UTC time zone set
                    // below makes "2018-03-01T09:15:30.123Z" parse as that instant in UTC.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        return format.parse(json.getAsString());
                    } catch (ParseException e) {
                        // Wrapping the error makes the whole body fail to convert rather than
                        // leave the date null. A value without milliseconds, such as
                        // "2018-03-01T09:15:30Z", fails this way.
                        throw new JsonParseException(e);
                    }
                })
                .create();
    }
}
