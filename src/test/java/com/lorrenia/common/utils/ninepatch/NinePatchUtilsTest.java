package com.lorrenia.common.utils.ninepatch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NinePatchUtilsTest {

    private static final int MARK = 0xFF000000;

    /** A downloaded raw .9.png: its one-pixel border tells the stretch spans and the padding. */
    @Test
    public void rawNinePatchBorderGivesStretchAndPadding() {
        Bitmap raw = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        raw.eraseColor(0);
        for (int x = 1; x < 11; x++) {
            for (int y = 1; y < 7; y++) {
                raw.setPixel(x, y, 0xFF3366CC);
            }
        }
        raw.setPixel(5, 0, MARK);
        raw.setPixel(6, 0, MARK);
        raw.setPixel(0, 3, MARK);
        for (int x = 3; x <= 8; x++) {
            raw.setPixel(x, 7, MARK);
        }
        raw.setPixel(11, 2, MARK);
        raw.setPixel(11, 3, MARK);

        NinePatchDrawable drawable = NinePatchUtils.createNinePatchDrawable(RuntimeEnvironment.getApplication(), raw, null);

        Rect padding = new Rect();
        drawable.getPadding(padding);
        // Bottom marks 3..8 of a 10-pixel content row: 2 pixels before, 2 after; right marks 2..3
        // of 6 content rows: 1 above, 3 below.
        assertEquals(new Rect(2, 1, 2, 3), padding);
    }

    @Test
    public void chunkBytesReadBack() {
        NinePatchChunk chunk = NinePatchChunk.createEmptyChunk();
        chunk.getXDivs().add(new Div(408, 411));
        chunk.getYDivs().add(new Div(2, 5));
        chunk.getPadding().set(1, 2, 3, 4);
        chunk.setColors(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1});

        NinePatchChunk read = NinePatchChunk.parse(chunk.toBytes());

        assertEquals(chunk.getXDivs(), read.getXDivs());
        assertEquals(chunk.getYDivs(), read.getYDivs());
        assertEquals(new Rect(1, 2, 3, 4), read.getPadding());
        assertEquals(9, read.getColors().length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void shortDataIsNoChunk() {
        NinePatchChunk.parse(new byte[8]);
    }
}
