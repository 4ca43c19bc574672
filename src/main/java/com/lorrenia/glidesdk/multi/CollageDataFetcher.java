/*
 * Combines the images at a list of URLs into one collage and hands it to Glide as a PNG stream.
 * loadData fetches each URL as a bitmap through Glide and blocks until each one is ready. The
 * nested CollageLayout then supplies, for one to five images, a scale ratio, a rotation angle and
 * a top-left offset. Each image is scaled, cut into a circle by createRotatedCircle and drawn at
 * its offset on a transparent canvas of the requested size. toStream encodes that canvas for the
 * callback.
 */
package com.lorrenia.glidesdk.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CollageDataFetcher implements DataFetcher<InputStream> {

    /**
     * The context starts the nested Glide loads, while width and height serve both as the size
     * requested for each fetched bitmap and as the size of the collage canvas.
     */
    private final Context              context;
    private final List<String>         urls;
    private final int                  width;
    private final int                  height;

    public CollageDataFetcher(Context context, List<String> urls, int width, int height) {
        this.context = context;
        this.urls = urls;
        this.width = width;
        this.height = height;
    }

    /**
     * Bitmaps are kept in URL order, so the first URLs that load fill the first layout slots. An
     * interrupt or an empty result is reported through onLoadFailed, and a finished collage is
     * reported through onDataReady.
     */
    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        List<Bitmap> bitmaps = new ArrayList<>();

        // get() blocks until each image is ready, so loadData must run off the main thread. A
        // failed URL is skipped and the loop goes on with the rest.
        for (String url : urls) {
            try {
                Bitmap bitmap = Glide.with(context).asBitmap().load(url)
                    .submit(width, height).get();
                bitmaps.add(bitmap);
            } catch (InterruptedException e1) {
                // Catching InterruptedException clears the thread's interrupted flag, so the flag
                // is set again for code further up the stack to see.
                Thread.currentThread().interrupt();
                e1.printStackTrace();
                callback.onLoadFailed(e1);
                return;
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
        }
        // ARGB_8888 keeps an alpha channel, so the area outside the circles stays transparent in
        // the encoded PNG.
        Bitmap canvasSource = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasSource);

        if(bitmaps.size() == 0) {
            callback.onLoadFailed(new RuntimeException("Bitmaps size must not be 0!!!"));
            return;
        }

        // The layout tables only cover one to five images, so for example seven loaded bitmaps
        // give a size of 5 and the last two are never drawn. Without this clamp, getSizeRatios and
        // getAngles would return null.
        int size = Math.min(bitmaps.size(), CollageLayout.getMaxCount());
        float[] sizeRatios = CollageLayout.getSizeRatios(size);
        float[] angles = CollageLayout.getAngles(size);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // This is the scale shared by every image, taken from sizeRatios[0]. For example, with
        // three images each circle ends up 0.45 times the canvas width.
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(sizeRatios[0], sizeRatios[0]);

        canvas.save();
        canvas.drawColor(Color.TRANSPARENT);
        for (int i = 0; i < size; i++) {
            Bitmap source = bitmaps.get(i);
            if(source == null || source.isRecycled()) {
                continue;
            }

            Matrix matrix = new Matrix();
            // Both axes are scaled to width pixels, so each image becomes a width-by-width square
            // whatever its aspect ratio. For example, a 200x100 source with width 400 scales by 2
            // and 4 to 400x400, and the concatenated 0.45 then gives 180x180.
            matrix.postScale(1f * width / source.getWidth(), 1f * width / source.getHeight());

            // The save/restore pair keeps each translate relative to the canvas origin; without
            // it, the offsets would add up from one image to the next.
            canvas.save();
            matrix.postConcat(mMatrix);
            // The layout is worked out from width alone, which treats the collage as a square
            // whose side is width.
            float[] offset = CollageLayout.getOffset(size, i, width, sizeRatios);
            canvas.translate(offset[0], offset[1]);

            // A scaled copy of the source is made here, and the filter flag smooths the
            // resampling.
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // The angle is cast to int before it is used as the direction of the bite. The ratio
            // of 0.15 sets how deep the bite goes, relative to the image width.
            canvas.drawBitmap(createRotatedCircle(source, source.getWidth(), source.getHeight(),
                    (int)angles[i], 0.15f), 0, 0, paint);
            canvas.restore();
        }

        // The PNG bytes are held in memory and returned as a stream.
        callback.onDataReady(toStream(canvasSource));
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Reporting REMOTE lets Glide treat the generated PNG like network data when it decides what
     * to store in its disk cache.
     */
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }


    /**
     * Layout tables are indexed by image count minus one. An angle of 360 marks an image that is
     * cut to a plain circle with no bite, and each offset is a top-left corner in canvas pixels.
     */
    public static class CollageLayout {
        public static final String TAG = CollageLayout.class.getSimpleName();
        /**
         * 图片数量在1到5之间，每个图片的角度
         */
        final private static float[][] ANGLES = {
                {360},
                {45, 360},
                {120, 0, -120},
                {90, 180, -90, 0},
                {144, 72, 0, -72, -144},
        };
        /* 图片数量在1到5之间，[0]为每个图片的缩放比例，[1]为偏移比例 */
        final private static float[][] SIZE_RATIOS = {
                {0.9f, 0.9f},
                {0.5f, 0.65f},
                {0.45f, 0.8f},
                {0.45f, 0.91f},
                {0.38f, 0.80f},
        };

        /**
         * 获取动画合集图片要旋转的角度，如图片数量为2, angles = {45, 360}
         * @param size 图片数量
         * @return 每个图片要旋转的角度, 如图片数量为2, angles = {45, 360}
         */
        public static float[] getAngles(int size) {
            // Counts outside 1 to 5 yield null, so callers must clamp the count first, as loadData
            // does with getMaxCount.
            if (size <= 0 || size > ANGLES.length) {
                return null;
            }
            return ANGLES[size - 1];
        }

        /**
         * 获取每个图片的缩放与偏移比例, 如图片数量为2, {0.5f, 0.65f}
         * @param size 图片数量
         * @return 如图片数量为2, {0.5f, 0.65f}
         */
        public static float[] getSizeRatios(int size) {
            // Row [0] is the circle diameter as a fraction of the canvas width. Row [1] is the
            // spacing as a fraction of that diameter.
            if (size <= 0 || size > SIZE_RATIOS.length) {
                return null;
            }
            return SIZE_RATIOS[size - 1];
        }

        /**
         * 获取每一个图片的左上角的坐标，offset[0]是左上角的x坐标，offset[1]是左上角的y坐标
         *
         * @param size 图片的数量
         * @param idx 第几个图片
         * @param imageWidth 整个合集图片的宽度
         * @param sizeRatios 每个图片的缩放与偏移比例
         * @return offset[0]是左上角的x坐标，offset[1]是左上角的y坐标
         */
        public static float[] getOffset(int size, int idx, float imageWidth, float[] sizeRatios) {
            // Any other count, including 0 or 6, falls back to the origin.
            switch (size) {
                case 1:
                    return singleOffset(idx, imageWidth, sizeRatios);
                case 2:
                    return diagonalOffset(idx, imageWidth, sizeRatios);
                case 3:
                    return triangleOffset(idx, imageWidth, sizeRatios);
                case 4:
                    return pairOffset(idx, imageWidth, sizeRatios);
                case 5:
                    return fivePointOffset(idx, imageWidth, sizeRatios);
                default:
                    return new float[]{0, 0};
            }
        }

        /**
         * 五边形顶点坐标
         */
        private static float[] fivePointOffset(int idx, float imageWidth, float[] sizeRatios) {
            // The five points are laid out around the origin at distance |r|. Because r is
            // negative, (p[8], p[9]) is the top point, (p[0], p[1]) the upper left, then lower
            // left, lower right and upper right. Example: with width 500 and ratios {0.38, 0.80},
            // cWidth is 190, r is -152 and p[3] is about 122.97.
            float cWidth = sizeRatios[0] * imageWidth;
            float r = -cWidth * sizeRatios[1];
            float p[] = new float[10];
            p[0] = (float) (r * Math.cos(19.0 / 180 * Math.PI));
            p[1] = (float) (r * Math.sin(18.0 / 180 * Math.PI));
            p[2] = (float) (r * Math.cos(54.0 / 180 * Math.PI));
            p[3] = (float) (-r * Math.sin(54.0 / 180 * Math.PI));
            p[4] = (float) (-r * Math.cos(54.0 / 180 * Math.PI));
            p[5] = (float) (-r * Math.sin(54.0 / 180 * Math.PI));
            p[6] = (float) (-r * Math.cos(19.0 / 180 * Math.PI));
            p[7] = (float) (r * Math.sin(18.0 / 180 * Math.PI));
            p[8] = 0;
            p[9] = r;

            // The horizontal shift centres the circle, and the vertical one centres the band from
            // the top point down to the lower points. With the numbers above, startWidthOffset is
            // 155 and startHeightOffset is (310 - 122.97 + 152) / 2 = 169.5, so index 0 lands at
            // (155, 17.5).
            float startWidthOffset = imageWidth - cWidth;
            float startHeightOffset = startWidthOffset - p[3] - p[9];
            startHeightOffset /= 2;
            startWidthOffset /= 2;

            switch (idx) {
                case 0:
                    return new float[]{p[8] + startWidthOffset,
                            p[9] + startHeightOffset};
                case 1:
                    return new float[]{p[0] + startWidthOffset,
                            p[1] + startHeightOffset};
                case 2:
                    return new float[]{p[2] + startWidthOffset,
                            p[3] + startHeightOffset};
                case 3:
                    return new float[]{p[4] + startWidthOffset,
                            p[5] + startHeightOffset};
                case 4:
                    return new float[]{p[6] + startWidthOffset,
                            p[7] + startHeightOffset};
                default:
                    return new float[] {0, 0};
            }
        }

        /**
         * 配对：田字型
         */
        private static float[] pairOffset(int idx, float imageWidth, float[] sizeRatios) {
            // The grid is two by two, with the cells offset apart. startOffset centres the whole
            // span of cWidth + offset. For example, width 500 and {0.45, 0.91} give cWidth 225,
            // offset 204.75 and startOffset 35.125. The indices run clockwise from the top left.
            float cWidth = sizeRatios[0] * imageWidth;
            float offset = sizeRatios[1] * cWidth;
            float startOffset = (imageWidth - cWidth - offset) / 2;
            switch (idx) {
                case 0:
                    return new float[]{0 + startOffset,
                            0 + startOffset};
                case 1:
                    return new float[]{offset + startOffset,
                            0 + startOffset};
                case 2:
                    return new float[]{offset + startOffset,
                            offset + startOffset};
                case 3:
                    return new float[]{0 + startOffset,
                            0 + startOffset + offset};
            }
            return new float[]{0, 0};
        }

        /**
         * 三角形
         */
        private static float[] triangleOffset(int idx, float imageWidth, float[] sizeRatios) {
            // The top circle sits above two lower ones that are cOffset lower and cOffset /
            // sqrt(3) either side of it, which makes an equilateral triangle. For example, width
            // 500 and {0.45, 0.8} give cWidth 225 and cOffset 180, which places index 0 at (137.5,
            // 47.5), index 1 at (33.58, 227.5) and index 2 at (241.42, 227.5).
            float cWidth = sizeRatios[0] * imageWidth;
            float cOffset = sizeRatios[1] * cWidth;
            float rWidth = 1 * cOffset;
            float lWidth = cOffset - rWidth / 1.73205f;
            float mWidth = 2 * cOffset - lWidth;

            float startWidthOffset = imageWidth - cWidth;
            float startHeightOffset = startWidthOffset - rWidth;
            startHeightOffset /= 2;
            startWidthOffset /= 2;
            // cOffset is taken off here because it is added back for the top circle, which leaves
            // that circle centred horizontally.
            startWidthOffset -= cOffset;

            switch (idx) {
                case 0:
                    return new float[]{cOffset + startWidthOffset,
                            startHeightOffset};
                case 1:
                    return new float[]{lWidth + startWidthOffset,
                            rWidth + startHeightOffset};
                case 2:
                    return new float[]{mWidth + startWidthOffset,
                            rWidth + startHeightOffset};
            }
            return new float[]{0, 0};
        }

        /**
         * 对角线配对
         */
        private static float[] diagonalOffset(int idx, float imageWidth, float[] sizeRatios) {
            // The two circles sit on the main diagonal. For example, width 500 and {0.5, 0.65}
            // give cWidth 250, offset 162.5 and startOffset 43.75, so the corners are at (43.75,
            // 43.75) and (206.25, 206.25).
            float cWidth = sizeRatios[0] * imageWidth;
            float offset = sizeRatios[1] * cWidth;
            float startOffset = (imageWidth - cWidth - offset) / 2;
            switch (idx) {
                case 0:
                    return new float[]{0 + startOffset,
                            0 + startOffset};
                case 1:
                    return new float[]{offset + startOffset,
                            offset + startOffset};
            }
            return new float[]{0, 0};
        }
        /**
         * 只有一张图片，就居中显示即可
         */
        private static float[] singleOffset(int idx, float imageWidth, float[] sizeRatios) {
            // The index is ignored. For example, width 500 times 0.9 gives 450, so the corner sits
            // at (25, 25).
            float cWidth = sizeRatios[0] * imageWidth;
            float startWidthOffset = (imageWidth - cWidth) / 2;
            return new float[]{startWidthOffset, startWidthOffset};
        }

        /**
         * This matches the number of rows in ANGLES and SIZE_RATIOS, so it serves as the upper
         * clamp on the image count.
         */
        public static int getMaxCount() {
            return 5;
        }
    }

    /**
     * 将图片裁成圆形；角度不为360时，按角度旋转后擦除一侧的圆形区域
     */
    public static final Bitmap createRotatedCircle(Bitmap source, int width, int height, int angle, float ratio) {
        // The radius comes from width alone, so the circle has a diameter of width and sits in the
        // top-left square of the output. SRC_IN then keeps source pixels only where the circle was
        // painted, which leaves the rest transparent.
        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);
        final Canvas mCanvas = new Canvas(output);

        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        float rl = Math.round(1f * width / 2);
        mCanvas.drawCircle(rl, rl, rl, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(source, 0, 0, paint);

        // The canvas is rotated about the centre, and a circle of the same radius is cleared with
        // its centre at x = width * (1.5 - ratio). With width 180 and ratio 0.15, that centre is
        // at 243 and its left edge at 153, which bites 27 pixels, that is 0.15 * width, off the
        // side facing the angle.
        if (angle != 360) {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle, width / 2, height / 2);
            mCanvas.setMatrix(matrix);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mCanvas.drawCircle( width * (1.5f - ratio), rl, rl, paint);
        }
        return output;
    }

    /**
     * The whole image is encoded as PNG into a byte array and wrapped as a stream. PNG is
     * lossless, so the quality value of 100 has no effect.
     */
    public InputStream toStream(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        return is;
    }
}
