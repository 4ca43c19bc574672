package top.zibin.luban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LubanTest {

    private File noisyPng(Application app, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        File file = new File(app.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void compressesLargeImagesAndPassesSmallOrFilteredOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = noisyPng(app, 3000, 400);
        File target = new File(app.getFilesDir(), "out");

        List<File> files = Luban.with(app).load(source.getPath()).f(100).setTargetDir(target.getPath()).get();
        File compressed = files.get(0);
        assertEquals(target, compressed.getParentFile());
        assertTrue(compressed.length() < source.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(compressed)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals(750, bounds.outWidth);

        File skipped = Luban.with(app).load(source.getPath()).filter(path -> false).get().get(0);
        assertEquals(source, skipped);
        File small = Luban.with(app).load(source.getPath()).ignoreBy((int) (source.length() / 1024) + 1).get().get(0);
        assertEquals(source, small);
        assertNotEquals(source, compressed);
    }
}
