/*
 * Wraps the multipart body so that each write to the output stream updates a byte count and
 * reports a percentage of the content length. With a handler, each report is posted as a Runnable.
 * Without one, the listener is called inline on the writing thread.
 */
package com.ralvozo.android.api;

import android.os.Handler;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    private final UploadListener listener;
    private final Handler handler;

    public CustomMultiPartEntity(Handler callback, final UploadListener listener) {
        super();
        this.listener = listener;
        handler = callback;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // Every write by the superclass passes through the counting stream.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface UploadListener {
        public void transferred(int percentage);
    }

    public class CountingOutputStream extends FilterOutputStream {

        private final UploadListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final UploadListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * With a handler, the posted Runnable reads the count when it runs, so it may report a
         * later value than this write. Without one, the percentage is computed here. For example,
         * 2500 of 10000 bytes gives 25, and 999 of 1000 truncates to 99.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            if (handler != null) {
                handler.post(new ProgressRunnable());
            } else {
                if (this.listener != null) {
                    int percentage = (int) ((float) this.transferred / getContentLength() * 100);
                    this.listener.transferred(percentage);
                }
            }
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            if (handler != null) {
                handler.post(new ProgressRunnable());
            } else {
                // Runs the Runnable directly on this thread when there is no handler.
                new ProgressRunnable().run();
            }
        }

        /**
         * Reads the outer stream's count and listener when it runs, not when it is created.
         */
        public class ProgressRunnable implements Runnable {
            @Override
            public void run() {
                if (listener != null) {
                    int percentage = (int) ((float) transferred / getContentLength() * 100);
                    listener.transferred(percentage);
                }
            }
        }
    }
}
