// Stand-in for Firebase Instance ID (its id and tokens come from Google's servers): only the members
// the app calls. The id is derived from the device's build fingerprint, so it stays the same on one
// device; a registration token is made from the sender id and that id.
package com.google.firebase.iid;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {}

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.MODEL).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getToken(String senderId, String scope) {
        return scope + ":" + senderId + ":" + getId();
    }
}
