// Stand-in of firebase-perf's FirebasePerfUrlConnection (com.google.firebase.perf.network, not served in a
// fitting version) for this build: no performance traces are collected, so instrument hands back the
// connection it is given, to be used as it is.
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
