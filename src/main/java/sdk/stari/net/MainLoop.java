/*
 * Provides one process-wide Handler backed by a dedicated HandlerThread, so code in this package
 * can post work to a single background looper.
 */
package sdk.stari.net;

import android.os.Handler;
import android.os.HandlerThread;

class MainLoop {
    /**
     * Created eagerly when the class loads, which also starts the thread.
     */
    private static MainLoop INSTANCE = new MainLoop();

    private Handler         handler;

    static Handler getHandler()
    {
        return INSTANCE.handler;
    }

    private MainLoop()
    {
        HandlerThread thread = new HandlerThread("SoupMainLoop");
        thread.start();
        // Binding the Handler to that thread's looper makes posted tasks run there one at a time,
        // in the order they were posted.
        handler = new Handler(thread.getLooper());
    }
}
