/*
 * open checks its arguments, wipes the directory when the version line differs, rebuilds the
 * in-memory index from the files and trims to the size limit. The index is an access-ordered
 * LinkedHashMap, so iteration runs from least to most recently used. mSize holds the summed
 * lengths of the clean files of every indexed entry. Editors write key.i.tmp files, and
 * completeEdit renames them over the clean files, so readers only ever see committed values. The
 * public operations and completeEdit synchronize on the cache, which guards mEntries and mSize.
 */
package com.ralvozo.android.imagecache.disklrucache;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A size-bounded cache of files in one directory. Each entry has a key and valueCount streams,
 * stored as the files "key.0" .. "key.(n-1)". When the total size passes maxSize, the least
 * recently read or written entries are deleted. Recency survives a restart through the files'
 * modification times; a "version" file holding the app version and value count guards the layout,
 * and a mismatch empties the directory.
 */
public final class DiskLruCache {

    /**
     * Keys become file names. Since the pattern allows no dot, readEntries can split the key from
     * the index at the first dot.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,120}");
    private static final String VERSION_FILE = "version";
    /**
     * Marks files still being written. readEntries deletes any it finds, since their edit never
     * completed.
     */
    private static final String DIRTY_SUFFIX = ".tmp";

    private final File mDirectory;
    private final int mValueCount;
    private final long mMaxSize;
    /**
     * Sum of mLengths over the entries in mEntries. It changes on load, commit and remove, and
     * trimToSize compares it with mMaxSize.
     */
    private long mSize;
    /**
     * With accessOrder true, get and put move an entry to the end, so the first entry in iteration
     * is the least recently used.
     */
    private final LinkedHashMap<String, Entry> mEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        mDirectory = directory;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }

        // For example, app version 3 with 2 values gives the line "3 2". Changing either number
        // wipes the cache on the next open.
        String version = appVersion + " " + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        // readLine returns null for a missing or unreadable file. Null never equals the version,
        // so a new directory also gets a version file written.
        if (!version.equals(readLine(versionFile))) {
            deleteContents(directory);
            FileWriter writer = new FileWriter(versionFile);
            try {
                writer.write(version);
            } finally {
                writer.close();
            }
        }

        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        // Entries are loaded first so that mSize is known. Trimming right away handles a maxSize
        // smaller than what the files on disk already use.
        cache.readEntries();
        cache.trimToSize();
        return cache;
    }

    private static String readLine(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                return reader.readLine();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Empties subdirectories before deleting them, because File.delete fails on a non-empty
     * directory. Any failed delete stops with an IOException.
     */
    private static void deleteContents(File directory) throws IOException {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                if (!file.delete()) {
                    throw new IOException("cannot delete " + file);
                }
            }
        }
    }

    /**
     * Loads the complete entries, oldest first, and deletes unfinished writes and partial entries.
     */
    private void readEntries() {
        Map<String, Long> lastUsed = new HashMap<String, Long>();
        File[] files = mDirectory.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            // The key is the text before the first dot. Names with no dot, such as version, or
            // with a leading dot are skipped.
            int dot = name.indexOf('.');
            if (name.endsWith(DIRTY_SUFFIX)) {
                file.delete();
            } else if (dot > 0) {
                Long time = lastUsed.get(name.substring(0, dot));
                // An entry's last use is the newest modification time among its files. For
                // example, key.0 at 100 and key.1 at 200 give 200.
                lastUsed.put(name.substring(0, dot), Math.max(file.lastModified(), time == null ? 0 : time));
            }
        }

        List<Map.Entry<String, Long>> byAge = new ArrayList<Map.Entry<String, Long>>(lastUsed.entrySet());
        // Inserting oldest first makes the access-ordered map begin with the least recently used
        // entry, which is what trimToSize relies on.
        Collections.sort(byAge, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> lhs, Map.Entry<String, Long> rhs) {
                return lhs.getValue().compareTo(rhs.getValue());
            }
        });
        for (Map.Entry<String, Long> keyAndTime : byAge) {
            Entry entry = new Entry(keyAndTime.getKey());
            boolean complete = true;
            for (int i = 0; i < mValueCount; i++) {
                // An entry is complete only if every value file from 0 to valueCount - 1 exists.
                complete &= entry.getCleanFile(i).isFile();
            }
            if (complete) {
                for (int i = 0; i < mValueCount; i++) {
                    entry.mLengths[i] = entry.getCleanFile(i).length();
                    mSize += entry.mLengths[i];
                }
                entry.mReadable = true;
                mEntries.put(entry.mKey, entry);
            } else {
                // A partial entry's leftover files are deleted, so no space stays in use that
                // mSize doesn't count.
                for (int i = 0; i < mValueCount; i++) {
                    entry.getCleanFile(i).delete();
                }
            }
        }
    }

    private static void validateKey(String key) {
        if (!KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    /**
     * Returns a snapshot of the entry, or null when there is none. The snapshot's streams keep the
     * values as they are now, even if the entry is later changed or evicted.
     */
    public synchronized Snapshot get(String key) throws IOException {
        validateKey(key);
        Entry entry = mEntries.get(key);
        // An entry that edit created but that was never committed is in the map but not readable,
        // so get returns null for it.
        if (entry == null || !entry.mReadable) {
            return null;
        }

        InputStream[] ins = new InputStream[mValueCount];
        try {
            // Opening every stream now, rather than on demand, is what lets a snapshot outlast a
            // later commit or removal: on Android an open stream keeps reading the file it opened.
            for (int i = 0; i < mValueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (IOException e) {
            // If one open fails, the streams already opened are closed. closeQuietly skips the
            // null slots that were never reached.
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        // The map order was already updated by mEntries.get. touch also updates the file times, so
        // the order survives a restart.
        entry.touch();
        return new Snapshot(ins);
    }

    /**
     * Returns an editor for the entry, or null when another edit of it is in progress.
     */
    public synchronized Editor edit(String key) throws IOException {
        validateKey(key);
        Entry entry = mEntries.get(key);
        // A new key gets a placeholder entry that stays unreadable until its first commit. An
        // abort removes it again.
        if (entry == null) {
            entry = new Entry(key);
            mEntries.put(key, entry);
        } else if (entry.mCurrentEditor != null) {
            return null;
        }
        // Only one editor per entry. completeEdit clears this field, after which edit can hand out
        // a new editor.
        entry.mCurrentEditor = new Editor(entry);
        return entry.mCurrentEditor;
    }

    public long getMaxSize() {
        return mMaxSize;
    }

    /**
     * Deletes the entry. Returns false when there is none or it is being edited.
     */
    public synchronized boolean remove(String key) throws IOException {
        validateKey(key);
        Entry entry = mEntries.get(key);
        // An entry under edit is kept, so its editor's commit never targets a removed entry.
        if (entry == null || entry.mCurrentEditor != null) {
            return false;
        }
        for (int i = 0; i < mValueCount; i++) {
            File file = entry.getCleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
            // mSize drops by the recorded lengths, which are all 0 for an entry that was never
            // committed.
            mSize -= entry.mLengths[i];
        }
        mEntries.remove(key);
        return true;
    }

    /**
     * Every commit is already on disk; this only enforces the size limit.
     */
    public synchronized void flush() throws IOException {
        trimToSize();
    }

    private void trimToSize() throws IOException {
        // Iterates over a copy, because remove changes mEntries. Entries being edited are skipped
        // by remove, so the loop can end with the size still over the limit.
        Iterator<Entry> eldestFirst = new ArrayList<Entry>(mEntries.values()).iterator();
        while (mSize > mMaxSize && eldestFirst.hasNext()) {
            remove(eldestFirst.next().mKey);
        }
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.mEntry;
        // Rejects an editor whose edit has already ended, such as one used again after commit or
        // abort.
        if (entry.mCurrentEditor != editor) {
            throw new IllegalStateException();
        }

        // A first commit needs every value. An existing entry may commit only some indexes and
        // keep its old files for the rest.
        if (success && !entry.mReadable) {
            for (int i = 0; i < mValueCount; i++) {
                if (!entry.getDirtyFile(i).exists()) {
                    // abort clears the editor and drops the placeholder before the exception
                    // reaches the caller.
                    editor.abort();
                    throw new IllegalStateException("newly created entry didn't create value for index " + i);
                }
            }
        }

        for (int i = 0; i < mValueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (!success) {
                dirty.delete();
            } else if (dirty.exists()) {
                File clean = entry.getCleanFile(i);
                // The old clean file is deleted first, because renameTo can fail when the target
                // exists.
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("cannot rename " + dirty);
                }
                // Adjusts by the difference. For example, an old length of 300 and a new one of
                // 500 add 200.
                mSize += clean.length() - entry.mLengths[i];
                entry.mLengths[i] = clean.length();
            }
        }

        entry.mCurrentEditor = null;
        if (success) {
            entry.mReadable = true;
            entry.touch();
        } else if (!entry.mReadable) {
            mEntries.remove(entry.mKey);
        }
        // A commit can push the size past the limit. The entry just written is now the most
        // recent, so it is evicted last.
        trimToSize();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The values of one entry as they were when get() returned it.
     */
    public final class Snapshot implements Closeable {
        /**
         * One stream per value, in index order, as opened by get.
         */
        private final InputStream[] mIns;

        private Snapshot(InputStream[] ins) {
            mIns = ins;
        }

        /**
         * index must be below valueCount. The caller closes the snapshot to release every stream.
         */
        public InputStream getInputStream(int index) {
            return mIns[index];
        }

        @Override
        public void close() {
            for (InputStream in : mIns) {
                closeQuietly(in);
            }
        }
    }

    /**
     * Writes the values of one entry. Nothing is visible to readers until commit(); every editor
     * must end in commit() or abort().
     */
    public final class Editor {
        private final Entry mEntry;
        /**
         * Set only after commit returns, so abortUnlessCommitted still aborts an editor whose
         * commit threw.
         */
        private boolean mCommitted;

        private Editor(Entry entry) {
            mEntry = entry;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (DiskLruCache.this) {
                if (mEntry.mCurrentEditor != this) {
                    throw new IllegalStateException();
                }
                // Each call opens the index's temp file anew and truncates it. The caller closes
                // the stream before commit.
                return new FileOutputStream(mEntry.getDirtyFile(index));
            }
        }

        public void commit() throws IOException {
            completeEdit(this, true);
            mCommitted = true;
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }

        /**
         * Meant for finally blocks. Errors are swallowed, including the IllegalStateException
         * thrown when the edit has already ended.
         */
        public void abortUnlessCommitted() {
            if (!mCommitted) {
                try {
                    abort();
                } catch (IOException | IllegalStateException ignored) {
                }
            }
        }
    }

    /**
     * In-memory record of one key: its value lengths, whether it can be read and its open editor.
     * File names are derived from the key.
     */
    private final class Entry {
        private final String mKey;
        /**
         * Lengths of the clean files, counted in mSize. They stay 0 until the first commit.
         */
        private final long[] mLengths = new long[mValueCount];
        /**
         * True once the entry has been loaded from disk or committed.
         */
        private boolean mReadable;
        /**
         * The open editor, or null. At most one exists at a time.
         */
        private Editor mCurrentEditor;

        private Entry(String key) {
            mKey = key;
        }

        private File getCleanFile(int index) {
            return new File(mDirectory, mKey + "." + index);
        }

        private File getDirtyFile(int index) {
            return new File(mDirectory, mKey + "." + index + DIRTY_SUFFIX);
        }

        /**
         * Marks the entry as most recently used, also on disk for the next open().
         */
        private void touch() {
            // All value files get the same time, so the per-key maximum in readEntries equals this
            // moment.
            long now = System.currentTimeMillis();
            for (int i = 0; i < mValueCount; i++) {
                getCleanFile(i).setLastModified(now);
            }
        }
    }
}
