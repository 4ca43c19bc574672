package com.lorrenia.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.general.view.hashtag.TrendTextView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The screens' tests' part: a signed-in user, an item or a package kept by the API stand-in, and waits for a text to show or a screen to start. */
public final class StandInLists {

    private StandInLists() {
    }

    /** Signs the user in as the app keeps one: a user that is not anonymous, under the id. */
    public static UserModel signIn(String userId) {
        UserModel me = new UserModel();
        me.userID = userId;
        me.anonymous = false;
        UserManager.instance.setCurrentUser(me);
        return me;
    }

    /**
     * Posts the item to the API stand-in under the path (its placeholders filled by PlaceholderInterceptor): a path
     * of its own ("/...", one whose route names its flavor) is taken whole, any other follows the app's usual base.
     * Gives back the stand-in's answer.
     */
    public static String post(String path, String json) throws Exception {
        String whole = path.startsWith("/") ? path : "/api/v17/android/{flavor}/{language}/phone/{density}/" + path;
        String filled = PlaceholderInterceptor.replacePlaceholders(whole.replace("{", "%7B").replace("}", "%7D"));
        HttpURLConnection post = (HttpURLConnection) new URL(AppPreferences2.INSTANCE.getTestUrl() + filled).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        try (InputStream in = post.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Puts a package (a zip of one file, as a prop or a video template) where the server serves it. */
    public static void putZip(String url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.json"));
            zip.write("{}".getBytes());
        }
        put(url, bytes.toByteArray());
    }

    /** Puts a file's bytes where the server serves it. */
    public static void put(String url, byte[] bytes) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = put.getOutputStream()) {
            out.write(bytes);
        }
        assertEquals(200, put.getResponseCode());
    }

    /** Runs the app until the screen shows the text. */
    public static void awaitText(Activity screen, String text) throws InterruptedException {
        List<String> texts = null;
        for (int i = 0; i < 300 && (texts == null || !texts.contains(text)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            texts = StartApp.texts(screen.getWindow().getDecorView());
        }
        assertTrue(String.valueOf(texts), texts.contains(text));
    }

    /** Runs the app until it starts the screen, passing over screens started before it; the last intent started. */
    public static Intent awaitStarted(Application app, Class<? extends Activity> screen) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 300 && (started == null || !screen.getName().equals(started.getComponent().getClassName())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            started = next != null ? next : started;
        }
        return started;
    }

    /** Clicks the shown text's view, or the nearest clickable view around it (a list's row). */
    public static void click(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    /** Runs the app until the request answers, and gives back its first answer (an error fails). */
    public static <T> T await(Observable<T> request) throws InterruptedException {
        List<Object> results = new ArrayList<>();
        request.subscribe(results::add, results::add);
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(String.valueOf(results), results.isEmpty() || results.get(0) instanceof Throwable);
        @SuppressWarnings("unchecked") T result = (T) results.get(0);
        return result;
    }

    /** Runs the app until a shown TrendTextView of the screen draws the text, as a feed row draws a post's text through its own layout. */
    public static void awaitDrawn(Activity screen, String text) throws Exception {
        Field layout = TrendTextView.class.getDeclaredField("layout");
        layout.setAccessible(true);
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < 300 && !drawn.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            drawn.clear();
            for (TrendTextView view : views(screen.getWindow().getDecorView(), TrendTextView.class)) {
                if (view.isShown() && layout.get(view) != null) drawn.add(((Layout) layout.get(view)).getText().toString());
            }
        }
        assertTrue(String.valueOf(drawn), drawn.contains(text));
    }

    /** The views of the type in the tree, the view itself first. */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
