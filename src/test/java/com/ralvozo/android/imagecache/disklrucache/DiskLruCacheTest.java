/*
 * Checks the disk LRU cache in a temporary folder: values written through an editor read back, the
 * least recently used entry goes once the byte limit is passed, and a cache reopened on the same
 * folder still holds its entries.
 */
package com.ralvozo.android.imagecache.disklrucache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruCacheTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void storesReadsBackAndEvictsLeastRecentlyUsed() throws IOException {
        File dir = mFolder.newFolder("cache");
        // Opens with app version 1, one value per entry and a 10-byte limit; two four-byte values
        // fit.
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 10);
        put(cache, "a", "aaaa");
        put(cache, "b", "bbbb");
        // Reading the first entry makes it more recently used than the second.
        assertEquals("aaaa", read(cache, "a"));

        // 12 bytes > 10: "b" is now the least recently used entry and goes
        put(cache, "c", "cccc");
        assertNull(cache.get("b"));
        assertEquals("aaaa", read(cache, "a"));
        assertEquals("cccc", read(cache, "c"));

        // a reopened cache keeps the entries
        assertEquals("cccc", read(DiskLruCache.open(dir, 1, 1, 10), "c"));
    }

    private static void put(DiskLruCache cache, String key, String value) throws IOException {
        // Writes the value as index 0, the single value of the entry, and commits the edit.
        DiskLruCache.Editor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream(0);
        out.write(value.getBytes("UTF-8"));
        out.close();
        editor.commit();
    }

    private static String read(DiskLruCache cache, String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        assertNotNull(snapshot);
        InputStream in = snapshot.getInputStream(0);
        // The values here are four bytes long, so one read into a 64-byte buffer gets all of each.
        byte[] bytes = new byte[64];
        int n = in.read(bytes);
        snapshot.close();
        return new String(bytes, 0, n, "UTF-8");
    }
}
