// Stand-in of firebase-database's DatabaseReference (com.google.firebase.database, not served) for this build:
// a path in the stand-in FirebaseDatabase; push() makes a new child with a fresh time-ordered key and
// setValue stores the value there.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        if (path.isEmpty()) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String pathString) {
        String childPath = FirebaseDatabase.normalize(pathString);
        return new DatabaseReference(database, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public void setValue(Object value) {
        database.write(path, value);
    }
}
