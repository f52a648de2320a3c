// Stand-in for a Firebase Realtime Database location (see FirebaseDatabase): a value set is written
// to logcat under its path instead of being stored on Google's server.
package com.google.firebase.database;

import android.util.Log;

import java.util.UUID;

public final class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** A child under a new unique key. */
    public DatabaseReference push() {
        return child(UUID.randomUUID().toString());
    }

    public void setValue(Object value) {
        Log.i("FirebaseDatabase", path + " = " + value);
    }
}
