package com.quasato.lorrenia.capturelib.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A sticker's touch area: the quad follows its rotation about the centre, so a touch hits the
 * turned square and not its old corners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerQuadTest {

    @Test
    public void touchHitsTheRotatedQuadOnly() {
        // Corners given in reverse order are put back as left <= right, top <= bottom.
        StickerQuad quad = new StickerQuad(100f, 100f, 0f, 0f, 0f);
        quad.setTransform(null, null, 1f, 1f, 45f);

        assertEquals(50f, quad.getPivotX(), 0.01f);
        assertTrue(quad.contains(50f, 50f));
        // The old top-left corner lies outside the diamond, its top tip (50, -20.7) inside.
        assertFalse(quad.contains(5f, 5f));
        assertTrue(quad.contains(50f, -15f));
        assertEquals(50f, quad.getX0(), 0.01f);
        assertEquals(-20.71f, quad.getY0(), 0.01f);
    }
}
