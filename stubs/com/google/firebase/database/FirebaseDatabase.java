// Stand-in of firebase-database's FirebaseDatabase (com.google.firebase.database, not served) for this build:
// a realtime-database stand-in kept in one JSON tree, in the file FILE_NAME of the running app's files folder
// (the app is found through ActivityThread.currentApplication(), so the app's code needs no set-up). Values
// are written with Gson at their slash-separated path; writing null removes the node.
package com.google.firebase.database;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Unlike the real database, nothing reaches a server: each write rereads and rewrites the whole
 * local file on the calling thread, setValue returns nothing instead of a Task, and no FirebaseApp
 * has to be initialised before getInstance.
 */
public class FirebaseDatabase {

    /** The file, in the app's files folder, that holds the whole tree. */
    public static final String FILE_NAME = "firebase-database.json";

    private static FirebaseDatabase instance;

    private final Gson gson = new Gson();
    private long lastPushTime;
    private int pushCounter;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (out.length() > 0) out.append('/');
            out.append(segment);
        }
        return out.toString();
    }

    /** A new child key, unique and ordered by creation time: "-" + milliseconds + a counter. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            pushCounter++;
        } else {
            lastPushTime = now;
            pushCounter = 0;
        }
        // Real push keys are 20 characters from a 64-character alphabet with a random tail, while
        // here a key is a dash, the 13-digit zero-padded millisecond time and a 4-digit counter.
        return String.format("-%013d%04d", now, pushCounter);
    }

    synchronized void write(String path, Object value) {
        File file = file();
        JsonObject root = read(file);
        String[] segments = path.isEmpty() ? new String[0] : path.split("/");
        // Gson serialises the object's fields by field name, private ones included, whereas the
        // library maps public fields and getters and honours its own annotations such as @Exclude.
        JsonElement json = value == null ? null : gson.toJsonTree(value);
        if (segments.length == 0) {
            root = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } else {
            JsonObject parent = root;
            for (int i = 0; i < segments.length - 1; i++) {
                JsonElement child = parent.get(segments[i]);
                if (child == null || !child.isJsonObject()) {
                    if (json == null) return;
                    child = new JsonObject();
                    parent.add(segments[i], child);
                }
                parent = child.getAsJsonObject();
            }
            String last = segments[segments.length - 1];
            if (json == null || json.isJsonNull()) parent.remove(last);
            else parent.add(last, json);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    private JsonObject read(File file) {
        if (!file.isFile()) return new JsonObject();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement tree = JsonParser.parseReader(reader);
            return tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private static File file() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
        if (app == null) throw new IllegalStateException("no running application");
        return new File(app.getFilesDir(), FILE_NAME);
    }
}
