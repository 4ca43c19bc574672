// Stand-in for Glide's WebP integration (com.bumptech.glide.integration.webp.WebpGlideLibraryModule):
// a Glide library module that decodes animated WebP images (a RIFF/WEBP file whose VP8X chunk has
// the animation flag) into WebpDrawable with Android's ImageDecoder, from a byte buffer or a
// stream. Still WebP images are left to Glide's own decoders.
package com.bumptech.glide.integration.webp;

import android.content.Context;
import android.graphics.ImageDecoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@GlideModule
public class WebpGlideLibraryModule extends LibraryGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        ResourceDecoder<ByteBuffer, WebpDrawable> bufferDecoder = new ResourceDecoder<ByteBuffer, WebpDrawable>() {
            @Override
            public boolean handles(ByteBuffer source, Options options) {
                byte[] header = new byte[21];
                if (source.remaining() < header.length) {
                    return false;
                }
                for (int i = 0; i < header.length; i++) {
                    header[i] = source.get(source.position() + i);
                }
                return isAnimatedWebp(header);
            }

            @Override
            public Resource<WebpDrawable> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
                WebpDrawable drawable = new WebpDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(source)));
                int size = Math.max(1, drawable.getIntrinsicWidth()) * Math.max(1, drawable.getIntrinsicHeight()) * 4;
                return new DrawableResource<WebpDrawable>(drawable) {
                    @Override
                    public Class<WebpDrawable> getResourceClass() {
                        return WebpDrawable.class;
                    }

                    @Override
                    public int getSize() {
                        return size;
                    }

                    @Override
                    public void recycle() {
                        drawable.stop();
                    }
                };
            }
        };
        registry.prepend(ByteBuffer.class, WebpDrawable.class, bufferDecoder);
        registry.prepend(InputStream.class, WebpDrawable.class, new ResourceDecoder<InputStream, WebpDrawable>() {
            @Override
            public boolean handles(InputStream source, Options options) throws IOException {
                byte[] header = new byte[21];
                int read = 0;
                while (read < header.length) {
                    int count = source.read(header, read, header.length - read);
                    if (count < 0) {
                        return false;
                    }
                    read += count;
                }
                return isAnimatedWebp(header);
            }

            @Override
            public Resource<WebpDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
                return bufferDecoder.decode(ByteBufferUtil.fromStream(source), width, height, options);
            }
        });
    }

    static boolean isAnimatedWebp(byte[] header) {
        return header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P'
                && header[12] == 'V' && header[13] == 'P' && header[14] == '8' && header[15] == 'X'
                && (header[20] & 0x02) != 0;
    }
}
