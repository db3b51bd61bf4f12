// Stand-in for Firebase's client class: no server issues tokens here.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The app's instance token, made once at random.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
