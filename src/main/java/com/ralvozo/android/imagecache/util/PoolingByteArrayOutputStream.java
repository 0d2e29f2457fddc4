/*
 * Wraps ByteArrayOutputStream so that its initial buffer and every larger buffer it grows into are
 * taken from a ByteArrayPool. The old buffer is given back to the pool each time the stream grows,
 * and close gives the current one back.
 */
package com.ralvozo.android.imagecache.util;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose buffers come from, and go back to, a ByteArrayPool. Once closed it
 * must not be written to again.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int MIN_SIZE = 256;

    private final ByteArrayPool mPool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        // Requests below 256 bytes are raised to 256, so a size of 10 still yields a 256-byte
        // buffer.
        buf = mPool.getBuf(Math.max(size, MIN_SIZE));
    }

    @Override
    public void close() {
        mPool.returnBuf(buf);
        buf = null;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Growing here first means super.write already has room and never allocates an array of
        // its own outside the pool.
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    private void ensureCapacity(int extra) {
        if (count + extra > buf.length) {
            // Asks for twice the needed size, e.g. 200 bytes held in a 256-byte buffer plus a
            // 100-byte write requests 600; the pool may hand back a larger one.
            byte[] larger = mPool.getBuf((count + extra) * 2);
            System.arraycopy(buf, 0, larger, 0, count);
            mPool.returnBuf(buf);
            buf = larger;
        }
    }
}
