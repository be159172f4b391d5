// Stand-in for the Firebase Realtime Database SDK: the data at one path, at one moment.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object child = value;
        for (String key : FirebaseDatabase.segments(path)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(key) : null;
        }
        return new DataSnapshot(child);
    }

    public Object getValue() {
        // Maps stay live; later writes change them, unlike SDK snapshots.
        return value;
    }
}
