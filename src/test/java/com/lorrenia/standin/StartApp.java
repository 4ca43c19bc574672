package com.lorrenia.standin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lorrenia.quasato.player.QuasaToPlayerService;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.ProcessUtils;
import com.lorrenia.imsdk.IMService;
import com.lorrenia.quasato.general.publish.SendService;
import com.lorrenia.quasato.QuasaToApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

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

    /**
     * The host's part before the application's onCreate: the stand-ins start and the settings point at them; the
     * phone's cameras are there, its media player reads what it is handed, and its window gives a shown SurfaceView
     * its surface (SurfaceHost).
     */
    @Implements(QuasaToApplication.class)
    public static class BeforeOnCreate extends ShadowApplication {
        @RealObject
        private QuasaToApplication app;

        @Implementation
        protected void onCreate() {
            retrofitOnMainThread();
            nameMainProcess(app);
            startServers(app);
            createProviders(app);
            MediaStoreHost.start();
            phoneCameras();
            mediaPlayerReads();
            SurfaceHost.start(app);
            reflector(OnCreate.class, app).onCreate();
            // the host's part of bindService for FileDownloader, which the onCreate set up: it creates
            // the download service and hands on its binder
            Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloads, downloads.getComponent(),
                    Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(downloads));
            // the service and the app share this process: the service's messages go to the app's side, as they do once
            // the app's first download has started (a service made for an earlier application took them over)
            MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
            // and for the player's service, which QuasaToPlayerController starts and binds
            Intent player = new Intent(app, QuasaToPlayerService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.getComponent(),
                    Robolectric.setupService(QuasaToPlayerService.class).onBind(player));
        }

        @ForType(QuasaToApplication.class)
        interface OnCreate {
            @Direct
            void onCreate();
        }
    }

    /** The host's part: the phone's two cameras, the back one and the front one. */
    private static void phoneCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * The host's part: the media player reads each source it is handed as a device does, a file or a URL, and
     * plays it for as long as its movie header says; a source it can't read fails, as on a device.
     */
    private static void mediaPlayerReads() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            long length = AudioEngineHandles.Server.lengthOf(reflector(Source.class, source).getDataSource());
            return length > 0 ? new ShadowMediaPlayer.MediaInfo((int) length, 0) : null;
        });
    }

    @ForType(DataSource.class)
    interface Source {
        @Accessor("dataSource")
        String getDataSource();
    }

    /**
     * The host's part: the app's main process bears its package's name, as Android names it, which
     * ProcessUtils reads from /proc (where the host has no process of the app's).
     */
    private static void nameMainProcess(Application app) {
        try {
            Field name = ProcessUtils.class.getDeclaredField("processName");
            name.setAccessible(true);
            name.set(null, app.getPackageName());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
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

    /** The host's part before the application's onCreate: the manifest's content providers are created from their declarations, as Android does. */
    private static void createProviders(Application app) {
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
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
            // and of unbindService: as on Android, an unbind calls no onServiceDisconnected (only a service's death
            // does), so a screen that unbinds leaves the binding of another screen that shares its connection
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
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
        STARTED.clear();
        SERVICES.clear();
        RUN.clear();
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return paced(() -> settle(app, show(app, null, main, -1)));
    }

    /**
     * Runs the main looper (and lets the app's background threads answer) and shows each activity
     * the app starts, until the current one stays shown for SETTLE. The host's part, as Android does
     * it: a permission request is answered as the system's dialog is by a user allowing what the
     * manifest declares, an intent for another app of the phone as that app answers (a picture
     * picked or taken, or left at once), and when the top screen finishes the one under it comes
     * back, with the finished one's result when it had started it for one; a service the app starts
     * runs (see services).
     */
    public static Activity follow(Application app, Activity current) {
        return paced(() -> settle(app, current));
    }

    /**
     * Frames come at the display's pace while the host runs the app: Robolectric's default
     * choreographer moves the clock to each frame as soon as one is asked for, so the looper's
     * idle() never returns while an animation runs on (as SaveLocalPostActivity's loading view does).
     */
    private static Activity paced(Supplier<Activity> run) {
        boolean paced = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        try {
            return run.get();
        } finally {
            ShadowChoreographer.setPaused(paced);
        }
    }

    private static Activity settle(Application app, Activity current) {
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
            if (services(app)) {
                settled = 0;
            }
            if (next != null) {
                ShadowActivity.IntentForResult asked = shadowOf(current).peekNextStartedActivityForResult();
                int requestCode = asked != null && asked.intent == next
                        ? shadowOf(current).getNextStartedActivityForResult().requestCode : -1;
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    allow(app, current, next);
                } else if (otherApp(app, next)) {
                    answer(app, current, next, requestCode);
                } else {
                    current = show(app, current, next, requestCode);
                }
                settled = 0;
            } else if (!TASK.isEmpty() && TASK.get(TASK.size() - 1).isFinishing()
                    && TASK.stream().anyMatch(activity -> !activity.isFinishing())) {
                current = back();
                settled = 0;
            } else if (!current.isFinishing()) {
                settled += 50;
            }
        }
        return current;
    }

    /** The services of the app that run, by name, and the starts the host has handed on (which the tests may still read). */
    private static final Map<ComponentName, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static final Set<Intent> RUN = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The host's part of startService (and startForegroundService) and stopService, as Android does
     * it: a service of the manifest is created the first time it is started and each start is handed
     * to its onStartCommand; a stop, or its stopSelf, destroys it. The services whose binders the host
     * hands over are left as they are. Returns whether the app started or stopped one.
     */
    private static boolean services(Application app) {
        boolean any = false;
        for (Intent start : shadowOf(app).getAllStartedServices()) {
            ResolveInfo target = app.getPackageManager().resolveService(start, 0);
            ServiceInfo info = target == null ? null : target.serviceInfo;
            if (!RUN.add(start) || info == null || !app.getPackageName().equals(info.packageName)
                    || info.name.equals(IMService.class.getName()) || info.name.equals(SendService.class.getName())) {
                continue;
            }
            ServiceController<? extends Service> service = SERVICES.computeIfAbsent(new ComponentName(info.packageName, info.name), name -> {
                try {
                    return Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), start).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError("the manifest names a class the build lacks: " + name.getClassName(), e);
                }
            });
            service.withIntent(start).startCommand(0, RUN.size());
            any = true;
        }
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; any = true) {
            ServiceController<? extends Service> service = SERVICES.remove(stop.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
        return SERVICES.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null) || any;
    }

    /** The activities shown so far, in the order they started: the app's task. */
    private static final List<Activity> TASK = new ArrayList<>();

    /** How each activity of the task was started (by whom, with what intent and request code) and its state. */
    private static final Map<Activity, Started> STARTED = new HashMap<>();

    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;
        boolean paused;
        boolean stopped;

        Started(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        void pause() {
            if (!paused) {
                controller.pause();
                paused = true;
            }
        }

        /** Stopped, its window hides, as the system hides an activity that another covers. */
        void stop() {
            pause();
            if (!stopped) {
                controller.stop();
                stopped = true;
                controller.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
        }

        void restart() {
            if (stopped) {
                controller.restart();
                stopped = false;
                controller.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
            }
        }

        void resume() {
            restart();
            if (paused) {
                controller.resume().topActivityResumed(true);
                paused = false;
            }
        }

        void destroy() {
            stop();
            controller.destroy();
        }
    }

    /**
     * Creates, starts and resumes the activity the intent names, as the system would: in the app's
     * one task, whose root it is only when no activity started before it is still there. The caller
     * pauses first, and stops once the new one covers it (unless that one is translucent); finished
     * activities are destroyed.
     */
    private static Activity show(Application app, Activity caller, Intent intent, int requestCode) {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new AssertionError("no activity of the manifest takes " + intent);
        }
        // a launch that clears the task down to a running instance of its activity and keeps it (clear top, single
        // top) hands that one the intent, as Android does: the ones above it finish, and it comes back
        int single = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        for (Activity open : (intent.getFlags() & single) == single ? new ArrayList<>(TASK) : new ArrayList<Activity>()) {
            if (!open.isFinishing() && open.getClass().getName().equals(target.activityInfo.name)) {
                TASK.subList(TASK.indexOf(open) + 1, TASK.size()).forEach(Activity::finish);
                STARTED.get(open).controller.newIntent(intent);
                return caller;
            }
        }
        try {
            Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            Started below = STARTED.get(caller);
            if (below != null) {
                below.pause();
            }
            for (Activity finished : new ArrayList<>(TASK)) {
                if (finished.isFinishing() && finished != caller) {
                    destroy(finished);
                }
            }
            shadowOf(controller.get()).setIsTaskRoot(TASK.stream().allMatch(Activity::isFinishing));
            TASK.add(controller.get());
            STARTED.put(controller.get(), new Started(controller, caller, intent, requestCode));
            Activity shown = controller.setup().get();
            if (below != null && caller.isFinishing()) {
                destroy(caller);
            } else if (below != null && !translucent(shown)) {
                below.stop();
            }
            return shown;
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the manifest names a class the build lacks: " + target.activityInfo.name, e);
        }
    }

    /** Whether the activity's window lets the one under it show (a dialog or translucent theme). */
    private static boolean translucent(Activity activity) {
        TypedArray window = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        try {
            return window.getBoolean(0, false) || window.getBoolean(1, false);
        } finally {
            window.recycle();
        }
    }

    /**
     * The finished top of the task goes, and the activity under it comes back: restarted, handed the
     * finished one's result if it had started it for one, and resumed.
     */
    private static Activity back() {
        List<Activity> finished = new ArrayList<>();
        while (TASK.get(TASK.size() - 1).isFinishing()) {
            Activity gone = TASK.remove(TASK.size() - 1);
            finished.add(gone);
            if (STARTED.containsKey(gone)) {
                STARTED.get(gone).pause();
            }
        }
        Activity under = TASK.get(TASK.size() - 1);
        Started comeBack = STARTED.get(under);
        if (comeBack != null) {
            comeBack.restart();
        }
        Activity last = finished.get(finished.size() - 1);
        Started result = STARTED.get(last);
        if (result != null && result.caller == under && result.requestCode >= 0) {
            shadowOf(under).receiveResult(result.intent, shadowOf(last).getResultCode(), shadowOf(last).getResultIntent());
        }
        if (comeBack != null) {
            comeBack.resume();
        }
        finished.forEach(StartApp::destroy);
        return under;
    }

    /** Stops and destroys a finished activity (its window goes) and takes it out of the task. */
    private static void destroy(Activity finished) {
        TASK.remove(finished);
        Started started = STARTED.remove(finished);
        if (started != null && !finished.isDestroyed()) {
            started.destroy();
        }
    }

    /**
     * The system's answer to a permission request, as its dialog gives it when the user allows: what
     * the manifest declares is granted, anything else is refused (Android asks nothing for it). The
     * asking screen pauses under the dialog and resumes with the answer.
     */
    private static void allow(Application app, Activity asker, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        List<String> declared;
        try {
            String[] requested = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            declared = Arrays.asList(requested == null ? new String[0] : requested);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        int[] answers = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            answers[i] = declared.contains(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (answers[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(names[i]);
            }
        }
        Started started = STARTED.get(asker);
        if (started != null) {
            started.pause();
        }
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers));
        if (started != null) {
            started.resume();
        }
    }

    /** Whether the intent is for another app of the phone: it names none of this app's activities, and none of them takes it. */
    private static boolean otherApp(Application app, Intent intent) {
        String target = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        return !app.getPackageName().equals(target) && app.getPackageManager().resolveActivity(intent, 0) == null;
    }

    /**
     * The phone's other apps, as they answer when the user picks or takes a picture there: the
     * gallery (a pick of an image) gives back the Uri of a plain one-colour picture written to the
     * device's storage; the camera writes it at the output Uri the intent gives. Any other app
     * opens outside the app and is left at once, with RESULT_CANCELED. The asking screen stops while the other app covers it, then comes back with
     * the answer if it asked for one.
     */
    private static void answer(Application app, Activity asker, Intent intent, int requestCode) {
        String action = String.valueOf(intent.getAction());
        String type = intent.getType() != null ? intent.getType() : String.valueOf(intent.getData());
        int resultCode = Activity.RESULT_OK;
        Intent result = new Intent();
        try {
            OutputStream picture = null;
            if (action.matches(Intent.ACTION_GET_CONTENT + "|" + Intent.ACTION_PICK) && type.matches("image/.*|.*/images/.*")) {
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                pictures.mkdirs();
                File taken = File.createTempFile("IMG_", ".jpg", pictures);
                picture = new FileOutputStream(taken);
                result.setData(Uri.fromFile(taken));
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
                picture = app.getContentResolver().openOutputStream(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            } else {
                System.out.println("Opened outside the app: " + intent);
                resultCode = Activity.RESULT_CANCELED;
                result = null;
            }
            if (picture != null) {
                try (OutputStream out = picture) {
                    writePlainPicture(out);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Started started = STARTED.get(asker);
        if (started != null) {
            started.stop();
        }
        if (requestCode >= 0) {
            shadowOf(asker).receiveResult(intent, resultCode, result);
        }
        if (started != null) {
            started.resume();
        }
    }

    /** The plain one-colour picture that the phone's gallery, camera and media store hold, as a JPEG. */
    static void writePlainPicture(OutputStream out) {
        Bitmap plain = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF3A7BD5);
        plain.compress(Bitmap.CompressFormat.JPEG, 90, out);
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
