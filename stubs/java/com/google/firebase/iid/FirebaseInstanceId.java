// Stand-in for Firebase's instance-id SDK (firebase-iid), which is not on Maven Central and needs
// Google's servers: a random instance id per process and a registration token made from it and the
// sender id. Only the members the app calls.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    public String getToken(String senderId, String scope) {
        return scope + ":" + senderId + ":" + id;
    }
}
