// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: the engine's registry of the room's users; no user
// joins here, so it holds none.
package com.bribetix.library;

public class GlobalHolder {
    private static final GlobalHolder instance = new GlobalHolder();

    /** The engine's event thread; messages sent to it go nowhere here. */
    public static class WorkerThread {
        public void sendMessage(int what, Object[] objs) {
        }
    }

    private final WorkerThread workerThread = new WorkerThread();

    public static GlobalHolder getInstance() {
        return instance;
    }

    public WorkerThread getWorkerThread() { return workerThread; }
    public UserDeviceConfig getUserDefaultDevice(long uid) { return null; }
    public boolean isVideoMuted(long uid) { return false; }
    public boolean isAudioMuted(long uid) { return false; }
}
