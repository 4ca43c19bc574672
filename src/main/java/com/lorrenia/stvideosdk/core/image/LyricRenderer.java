/*
 * Draws a list of TextStyle entries as text into one ARGB bitmap and keeps that bitmap uploaded as
 * a GL texture. render compares the new list with a stored copy through hasChanged. Only when the
 * list differs does it redraw through drawLayouts and push the bitmap through TextureUploader,
 * creating the texture on first use. The bitmap, canvas and paint are shared by every frame, and
 * release frees both the bitmap and the texture.
 */
package com.lorrenia.stvideosdk.core.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.lorrenia.stvideosdk.core.byte_render.TextureUploader;
import com.lorrenia.stvideosdk.core.model.CropRegion;
import com.lorrenia.stvideosdk.core.model.TextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LyricRenderer {

    /**
     * Fallback typefaces keyed 0 to 3. drawLayouts looks them up with style.getMaxLines(); any
     * other key gives null, which leaves the paint with its default typeface.
     */
    private static HashMap<Integer, Typeface> TYPEFACES = new HashMap<>();
    static {
        TYPEFACES.put(0, Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        TYPEFACES.put(1, Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        TYPEFACES.put(2, Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        TYPEFACES.put(3, Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
    }

    private List<TextStyle> styles = new ArrayList<>();
    private List<StaticLayout> layouts = new ArrayList<>();

    private int textureId = -1;
    private Bitmap bitmap;
    private TextPaint paint;
    private Canvas canvas;
    /**
     * Multiplies both the bitmap size and the text size; at 1 both are used unchanged.
     */
    private int scale = 1;


    /**
     * The bitmap is region width times getRight() by region height times getBottom(), truncated to
     * int; for example, 1280 by 0.5 and 720 by 0.25 give 640x180, and a zero in either dimension
     * makes createBitmap throw.
     */
    public LyricRenderer(CropRegion region) {
        // bitmap
        bitmap = Bitmap.createBitmap(
                (int) (region.getWidth() * region.getRight() * scale),
                (int) (region.getHeight() * region.getBottom() * scale),
                Bitmap.Config.ARGB_8888
        );
        canvas = new Canvas(bitmap);
        // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // paint
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // A one-pixel black shadow, offset down and to the right, is drawn under all text.
        paint.setShadowLayer(1, 1, 1, Color.BLACK);
    }


    /** draw to canvas and upload to texture*/
    public int render(List<TextStyle> styles) {
        // A null list, or one equal item by item to the stored copy, returns the current id
        // without drawing; that id is -1 before the first draw.
        if (!hasChanged(styles)) {
            return textureId;
        }
        this.styles.clear();
        // The entries are copied into a separate list, so later adds or removals on the caller's
        // list do not change the next comparison.
        this.styles.addAll(styles);
        if (textureId < 0) {
            // The texture is created from the bitmap once and afterwards only updated, so its size
            // stays fixed to the bitmap made in the constructor.
            textureId = TextureUploader.createTexture(bitmap, false);
        }
        drawLayouts(styles);
        TextureUploader.updateTexture(textureId, bitmap);
        return textureId;
    }


    public void release() {
        bitmap.recycle();
        // GL deletion needs the thread that holds the GL context; an id of 0 or -1 is not deleted.
        if (textureId > 0) {
            int[] textures = new int[]{ textureId };
            GLES20.glDeleteTextures(1, textures, 0);
        }
    }


    private boolean hasChanged(List<TextStyle> styles) {
        if (styles == null) {
            return false;
        }
        // A different count counts as a change without comparing items; otherwise the first pair
        // that isSameAs rejects does.
        if (this.styles.size() != styles.size()) {
            return true;
        }
        for (int i = 0; i < styles.size(); i++) {
            if (!this.styles.get(i).isSameAs(styles.get(i))) {
                return true;
            }
        }
        return false;
    }


    private void clearCanvas() {
        // CLEAR mode resets every pixel to transparent, which drawing Color.TRANSPARENT in the
        // default mode would not do.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }


    public void drawLayouts(List<TextStyle> styles) {
        layouts.clear();
        // totalHeight ends up as the height of the tallest layout, not the sum of the heights, and
        // is used to place every entry.
        float totalHeight = 0;

        for (TextStyle style : styles) {

            // Text size is taken from getBackgroundColor() times scale.
            paint.setTextSize(style.getBackgroundColor() * scale);
            Typeface typeface = style.getTypeface() != null ? style.getTypeface() :
                    TYPEFACES.get(style.getMaxLines());
            paint.setTypeface(typeface);

            StaticLayout layout;
            if (Build.VERSION.SDK_INT >= 23) {
                // Lines wrap at the bitmap width; on API 23 and up at most four lines are laid
                // out, while the older constructor sets no line limit.
                layout = StaticLayout.Builder.obtain(style.getText(), 0, style.getText().length(), paint, bitmap.getWidth())
                        .setMaxLines(4)
                        .build();
            } else {
                layout = new StaticLayout(style.getText(), paint, bitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);
            }

            if (layout.getHeight() > totalHeight) {
                totalHeight = layout.getHeight();
            }
            layouts.add(layout);
        }

        clearCanvas();

        for (int i = 0; i < layouts.size(); i++) {
            // Each layout keeps a reference to the shared paint, so size, color, typeface and
            // alpha are set again for this entry before it is drawn.
            TextStyle style = styles.get(i);
            StaticLayout layout = layouts.get(i);
            paint.setTextSize(style.getBackgroundColor() * scale);
            paint.setColor(style.getColor());
            Typeface typeface = style.getTypeface() != null ? style.getTypeface() :
                    TYPEFACES.get(style.getMaxLines());
            paint.setTypeface(typeface);
            // Alpha is getScale() times 255, truncated, so 0.5 gives 127.
            paint.setAlpha((int) (style.getScale() * 255));
            // save and restore keep each entry's translation from adding to the next one.
            canvas.save();

            float left = style.getOffsetX() * bitmap.getWidth();
            // X is a fraction of the bitmap width and y is a fraction of the tallest layout;
            // offsetY 0.5 with a tallest layout of 80 px puts the entry's top at 40 px.
            float top = style.getOffsetY() * totalHeight;
            canvas.translate(left, top);
            layout.draw(canvas);

            canvas.restore();
        }
    }

}
