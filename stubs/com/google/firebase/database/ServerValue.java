// Stand-in for Firebase Realtime Database's ServerValue (not served by the registries here): the
// placeholder that the server replaces with its time when written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
