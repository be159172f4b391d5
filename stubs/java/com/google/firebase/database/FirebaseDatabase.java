// Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database is not
// served here): one in-memory tree a process, seeded from firebase-database.json in stubs/resources,
// with listeners called back on the main thread after they are added and after each write.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json")) {
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            root.putAll((Map<String, Object>) toValue(new JSONObject(json)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read firebase-database.json", e);
        }
    }

    /**
     * Needs no FirebaseApp, unlike the SDK, which throws until one is initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object get(String path) {
        Object value = root;
        for (String key : segments(path)) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    synchronized void set(String path, Object value) {
        List<String> keys = segments(path);
        Map<String, Object> parent = root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object child = parent.get(key);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                parent.put(key, child);
            }
            parent = (Map<String, Object>) child;
        }
        parent.put(keys.get(keys.size() - 1), toValue(value));
        for (Map.Entry<String, ValueEventListener> entry : listeners) {
            String listened = entry.getKey();
            // Every write notifies matching listeners, even one that leaves the value unchanged;
            // the SDK raises no event then.
            if (path.equals(listened) || path.startsWith(listened + "/") || listened.startsWith(path + "/")) {
                post(listened, entry.getValue());
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        post(path, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(entry -> entry.getValue() == listener);
    }

    private void post(String path, ValueEventListener listener) {
        // The snapshot is read when the callback runs, so several writes before the looper idles
        // each deliver the latest value, whereas the SDK sends each change its own data.
        mainHandler.post(() -> listener.onDataChange(new DataSnapshot(get(path))));
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    // values as the database hands them: whole numbers Long, other numbers Double, objects Map
    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.opt(key)));
            }
            return map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
