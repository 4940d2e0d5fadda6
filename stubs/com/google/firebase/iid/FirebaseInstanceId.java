// Stand-in for Firebase Instance ID: issues one token for this install, kept for later calls, as
// a finished Task of the served play-services-tasks. No network.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            // A random UUID here, not a token issued by Firebase's servers.
            token = UUID.randomUUID().toString();
        }
        String issued = token;
        return Tasks.forResult(() -> issued);
    }
}
