package com.lorrenia.glidesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.lorrenia.glidesdk.custom.cover.CoverModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideSdkTest {

    private File png(String name, int color) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void loadsAFileIntoAnImageView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = png("red.png", Color.RED);
        ImageView view = new ImageView(app);
        view.layout(0, 0, 40, 20);

        GlideSdk.getRequestManager(app).load(file).into(view);

        Drawable drawable = null;
        for (int i = 0; i < 200 && !(drawable instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            drawable = view.getDrawable();
        }
        assertNotNull(drawable);
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(Color.RED, shown.getPixel(5, 5));
    }

    @Test
    public void joinsTwoCoversSideBySide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String left = png("left.png", Color.RED).getPath();
        String right = png("right.png", Color.BLUE).getPath();
        Bitmap[] result = new Bitmap[1];
        Exception[] failure = new Exception[1];
        Thread worker = new Thread(() -> {
            try {
                result[0] = GlideSdk.with(app).asBitmap().load(new CoverModel(left, right)).submit(40, 20).get();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        worker.start();
        worker.join(10000);
        if (failure[0] != null) throw failure[0];
        assertEquals(Color.RED, result[0].getPixel(5, 10));
        assertEquals(Color.BLUE, result[0].getPixel(35, 10));
    }
}
