// Stand-in for the Firebase Realtime Database SDK: a path in the FirebaseDatabase stand-in's tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {
    private static final AtomicLong pushed = new AtomicLong();

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + String.join("/", FirebaseDatabase.segments(pathString)));
    }

    // a child under a new key, unique in the in-memory tree and sorting after the keys pushed before it
    public DatabaseReference push() {
        return child(String.format("%019d", pushed.incrementAndGet()));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Removes the listener from all paths, while the SDK removes it only here.
        database.unlisten(listener);
    }

    public Task<Void> setValue(Object value) {
        database.set(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // Returned already complete; the SDK completes it once the server confirms.
        source.setResult(null);
        return source.getTask();
    }
}
