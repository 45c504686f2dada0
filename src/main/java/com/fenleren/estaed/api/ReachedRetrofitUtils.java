package com.fenleren.estaed.api;

import com.fenleren.estaed.MessengerApplication;
import com.fenleren.estaed.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * A Retrofit instance with its own OkHttpClient for the REACHED status reports,
 * so they do not share connections with the other calls.
 */
public class ReachedRetrofitUtils {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofitInstance(MessengerApplication app) {
        if (retrofit == null) {
            retrofit = RetrofitUtils.build(app.getString(R.string.base_url), new OkHttpClient());
        }
        return retrofit;
    }

    public static String buildToken(String token) {
        return RetrofitUtils.buildToken(token);
    }
}
