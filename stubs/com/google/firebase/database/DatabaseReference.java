// Stand-in for Firebase Realtime Database (not served here): a reference to one node of the
// JSON tree. Adding a child listener reads the tree once and hands each child to onChildAdded.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DatabaseReference {
    private static final String URL_PROPERTY = "firebase.database.url";

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Fetches the tree on a background thread, then on the main thread calls onChildAdded for
     * each child of this node in order, or onCancelled when the tree cannot be read.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        // The tree is read once, so later changes never reach the listener and only onChildAdded
        // or onCancelled is ever called, while Firebase keeps the listener attached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    DataSnapshot node = new DataSnapshot(null, new JSONObject(readTree()));
                    for (String part : path.split("/")) {
                        if (!part.isEmpty()) {
                            node = node.child(part);
                        }
                    }
                    final DataSnapshot snapshot = node;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String previousChildName = null;
                            for (DataSnapshot child : snapshot.getChildren()) {
                                listener.onChildAdded(child, previousChildName);
                                previousChildName = child.getKey();
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(DatabaseError.fromException(e));
                        }
                    });
                }
            }
        }).start();
        return listener;
    }

    private static String readTree() throws IOException {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null) {
            throw new IOException("System property " + URL_PROPERTY + " is not set");
        }
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
