// Stand-in for Firebase's client class: the push server can't be had here.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A push message: its data keys and values.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
