// Stand-in for Firebase Realtime Database (not served here): the entry point. The database's
// whole JSON tree is read from the URL in the system property "firebase.database.url".
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    /**
     * Unlike Firebase, this needs no initialized FirebaseApp; the real getInstance throws without
     * one.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** "a/b" addresses the node b under a. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
