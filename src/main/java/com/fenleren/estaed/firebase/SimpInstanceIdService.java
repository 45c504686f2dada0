package com.fenleren.estaed.firebase;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class SimpInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Every token refresh starts the service that sends the new token to the server.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
