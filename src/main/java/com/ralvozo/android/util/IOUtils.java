package com.ralvozo.android.util;

import com.ralvozo.android.LoggerUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Copies the whole input to the output, then closes both. A read or write error is logged and
     * ends the copy.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            LoggerUtils.e(IOUtils.class.getSimpleName(), "copy failed", e);
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }
}
