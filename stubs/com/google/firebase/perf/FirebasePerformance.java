// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf.FirebasePerformance).
// Firebase's performance backend is a host this machine lacks: this keeps the collection switch
// and sends nothing anywhere.
package com.google.firebase.perf;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private volatile boolean collectionEnabled = true;

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isPerformanceCollectionEnabled() {
        return collectionEnabled;
    }
}
