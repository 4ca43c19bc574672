package com.lorrenia.standin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.imsdk.IMService;
import com.lorrenia.quasato.general.publish.SendService;
import com.lorrenia.quasato.QuasaToApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command, `mvn -q -Pstart test [-Dopen=<app route or activity class>]` (the profile
 * runs only this class): Robolectric hosts the app as a device would. The stand-in servers start
 * and the app's settings point at them before the application that the manifest names is created;
 * the launcher activity starts from a MAIN/LAUNCHER intent, the main looper runs until the app has
 * moved on, and the screen that shows is printed (its activity and the texts on it). With -Dopen,
 * that route opens from there through the app's router (as a link does: sm://search, or just
 * search), or that activity starts, and its screen is printed too. The tests start the app with
 * the same steps.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class StartApp {

    /** How long the app may stay on one screen, in looper time, before it counts as settled. */
    private static final Duration SETTLE = Duration.ofSeconds(3);

    @Test
    public void start() {
        Application app = createApplication();
        Activity screen = launch(app);
        print(screen);
        String open = System.getProperty("open", "").trim();
        if (!open.isEmpty()) {
            print(follow(app, open(screen, open)));
        }
    }

    /**
     * Creates the application the manifest names (the test class must load it lazily and take
     * BeforeOnCreate as a shadow); the stand-in servers start and the settings point at them just
     * before its onCreate.
     */
    public static Application createApplication() {
        return RuntimeEnvironment.getApplication();
    }

    /** The host's part before the application's onCreate: the stand-ins start and the settings point at them. */
    @Implements(QuasaToApplication.class)
    public static class BeforeOnCreate extends ShadowApplication {
        @RealObject
        private QuasaToApplication app;

        @Implementation
        protected void onCreate() {
            retrofitOnMainThread();
            startServers(app);
            createProviders(app);
            reflector(OnCreate.class, app).onCreate();
        }

        @ForType(QuasaToApplication.class)
        interface OnCreate {
            @Direct
            void onCreate();
        }
    }

    /** The host's part: Retrofit answers on the main thread where the VM is a device's (Dalvik), which it reads once. */
    private static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, StartApp.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The host's part before the application's onCreate: the manifest's content providers are created, as Android does. */
    private static void createProviders(Application app) {
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void startServers(Application app) {
        try {
            StandInServers.start(app);
            // the host's part of bindService for IMClient and SendBindHelper: it creates the service
            // and hands on its binder, to the bind of that service only
            Intent im = new Intent(app, IMService.class), send = new Intent(app, SendService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(im, im.getComponent(),
                    Robolectric.setupService(IMService.class).onBind(null));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(send, send.getComponent(),
                    Robolectric.setupService(SendService.class).onBind(send));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the launcher activity as the launcher does and returns the screen the app moves on to. */
    public static Activity launch(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null) {
            throw new AssertionError("the manifest names no MAIN/LAUNCHER activity");
        }
        TASK.clear();
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return follow(app, show(app, main));
    }

    /**
     * Runs the main looper (and lets the app's background threads answer) and shows each activity
     * the app starts, until the current one stays shown for SETTLE.
     */
    public static Activity follow(Application app, Activity current) {
        long settled = 0;
        for (int step = 0; step < 600 && settled < SETTLE.toMillis(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = show(app, next);
                settled = 0;
            } else if (!current.isFinishing()) {
                settled += 50;
            }
        }
        return current;
    }

    /** The activities shown so far, in the order they started: the app's task. */
    private static final List<Activity> TASK = new ArrayList<>();

    /**
     * Creates, starts and resumes the activity the intent names, as the system would: in the app's
     * one task, whose root it is only when no activity started before it is still there.
     */
    private static Activity show(Application app, Intent intent) {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new AssertionError("no activity of the manifest takes " + intent);
        }
        try {
            Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            TASK.removeIf(activity -> activity.isFinishing() || activity.isDestroyed());
            shadowOf(controller.get()).setIsTaskRoot(TASK.isEmpty());
            TASK.add(controller.get());
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the manifest names a class the build lacks: " + target.activityInfo.name, e);
        }
    }

    /** Opens an app route through the app's router, or an activity by its class name; its screen comes next. */
    static Activity open(Activity from, String target) {
        if (target.matches("[\\w$]+(\\.[\\w$]+)+")) {
            try {
                from.startActivity(new Intent(from, Class.forName(target)));
            } catch (ClassNotFoundException e) {
                throw new AssertionError("no class " + target, e);
            }
        } else {
            String url = target.contains("://") ? target : "sm://" + target.replaceFirst("^/+", "");
            if (!DeepLinkHandler.INSTANCE.openUrl(from, url, null)) {
                throw new AssertionError("the app's router opens nothing for " + url);
            }
        }
        return from;
    }

    /** The activity and the texts shown on it, one a line. */
    public static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    /** The texts (or, where empty, the hints) of the shown text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                out.add(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
