// Stand-in for the Firebase Realtime Database (firebase-database is not on Maven Central and is
// Google's server): only the members the app calls; see DatabaseReference.
package com.google.firebase.database;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
