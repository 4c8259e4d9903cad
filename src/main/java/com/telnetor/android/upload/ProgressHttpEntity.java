/*
 * Wraps an HTTP entity so that writing its body reports upload progress. writeTo routes the
 * wrapped entity's output through ProgressOutputStream, which adds each write's byte count to a
 * running total and passes that total to the listener.
 */
package com.telnetor.android.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntity extends HttpEntityWrapper {
	private final UploadProgressListener listener;

	public static class ProgressOutputStream extends FilterOutputStream {
		private final UploadProgressListener listener;
		private long bytesWritten;

		ProgressOutputStream(OutputStream out, UploadProgressListener listener) {
			super(out);
			this.listener = listener;
			this.bytesWritten = 0;
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			bytesWritten += 1;
			listener.onProgress(bytesWritten);
		}

		@Override
		public void write(byte[] buffer, int offset, int length)
				throws IOException {
			// Forwards the whole chunk in one call, where FilterOutputStream's default writes byte
			// by byte, so the listener is called once per chunk.
			out.write(buffer, offset, length);
			bytesWritten += length;
			listener.onProgress(bytesWritten);
		}
	}

	public ProgressHttpEntity(HttpEntity httpEntity, UploadProgressListener listener) {
		super(httpEntity);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		OutputStream newStream = outstream;
		// A stream that already counts is not wrapped again, so bytes are not counted twice.
		if (!(newStream instanceof ProgressOutputStream)) {
			newStream = new ProgressOutputStream(newStream, listener);
		}
		wrappedEntity.writeTo(newStream);
	}
}
