// Stand-in for Firebase Instance ID (its id comes from Google's servers): only the member the app
// calls. The id is derived from the device's build fingerprint, so it stays the same on one device.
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
}
