/*
 * Wraps a RequestBody so that uploaded bytes are counted and reported to a listener as a
 * whole-number percentage. writeTo puts a ProgressSink between the delegate and the real sink.
 * That sink forwards each chunk, adds its size, and calls onProgress only when the percentage
 * changes.
 */
package com.lorrenia.framework.network.kit;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
	private static final String TAG = ProgressRequestBody.class.getSimpleName();
	private final ProgressListener listener;
	private final RequestBody delegate;
	/**
	 * Starting at -1 makes the first write fire even at 0%. The field belongs to the outer body,
	 * so it is not reset when writeTo runs again.
	 */
	private int progress = -1;
	private BufferedSink sink;
	
	public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
		this.delegate = delegate;
		this.listener = listener;
	}
	
	@Override
	public long contentLength() throws IOException {
		return delegate.contentLength();
	}
	
	@Override
	public MediaType contentType() {
		return delegate.contentType();
	}
	
	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// The wrapping sink is built again on every call, so a retried write goes to that call's
		// sink.
		this.sink = Okio.buffer(new ProgressSink(sink));
		try {
			delegate.writeTo(this.sink);
			this.sink.flush();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	public interface ProgressListener {
		void onProgress(int percent, long written);
	}
	
	private final class ProgressSink extends ForwardingSink {
		private long bytesWritten = 0;
		/**
		 * Both counters belong to one sink, so each writeTo starts counting from zero.
		 */
		private long contentLength = 0;
		
		ProgressSink(Sink delegate) throws IOException {
			super(delegate);
			// Read once at construction; an unknown length of -1 reports no percent.
			contentLength = contentLength();
		}
		
		@Override
		public void write(Buffer source, long byteCount) throws IOException {
			try {
				super.write(source, byteCount);
			} catch (IllegalStateException e) {
				Log.e(getTag(), "write error", e);
				e.printStackTrace();
			}
			// The bytes are counted even when the forwarded write threw IllegalStateException.
			bytesWritten += byteCount;
			if (contentLength < 0) {
				return;
			}
			// For example, 512 of 2048 bytes gives 0.25 × 100 = 25; the int cast truncates, so
			// 2047 of 2048 reports 99.
			int p = (int) (((float) bytesWritten / contentLength) * 100);
			if (progress != p) {
				progress = p;
				if (listener != null) {
					listener.onProgress(p, bytesWritten);
				}
			}
		}
	}

    static String getTag() {
        return TAG;
    }
}
