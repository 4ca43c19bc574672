/*
 * Blurs an Android bitmap in place with RenderScript's intrinsic blur, releasing the RenderScript
 * context and allocations it created even when a step throws.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurUtils {
    /**
     * The passed bitmap is overwritten and the same object returned. The U8_4 element fits 4-byte
     * pixels such as ARGB_8888, and the radius must lie in the range the blur intrinsic accepts:
     * above 0 and at most 25.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(
                    rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // Output takes the input's type, so its size matches the bitmap for the copy back.
            output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(radius);
            script.forEach(output);
            output.copyTo(bitmap);
        } finally {
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }
        return bitmap;
    }
}
