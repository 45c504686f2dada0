// Stands in for Firebase Cloud Messaging's RemoteMessage: the data payload of a push message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    /** The data payload: every extra of the bundle, as a string. */
    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) data.put(key, String.valueOf(value));
            }
        }
    }

    public RemoteMessage(Map<String, String> data) {
        if (data != null) this.data.putAll(data);
    }

    public Map<String, String> getData() { return Collections.unmodifiableMap(data); }
}
