/*
 * Keeps one cache manager per directory and process, creating the directory on first use and
 * starting a background scan of its contents. getInstance looks up a static map keyed by the
 * directory's absolute path plus "_" and the process id. Only when that lookup misses does it run
 * the constructor, which makes the directory and builds a CacheSizeTracker. The tracker's scan
 * runs on its own thread, so its totals read as zero until that thread finishes.
 */
package com.garmedor.translate.utils;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACacheManager {
    /**
     * Keyed by the absolute directory path followed by "_" and the pid, e.g.
     * ".../cache/ACache_1234"; entries are never removed.
     */
    public static Map<String, ACacheManager> instances = new HashMap<>();

    private ACacheManager(File cacheDir, long max_size, int max_count) {
        // mkdirs is only attempted when the directory is missing; if it fails the constructor
        // throws and nothing is stored in instances.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        } else {
            new CacheSizeTracker(cacheDir, max_size, max_count);
        }
    }

    public static ACacheManager getInstance(Context ctx) {
        return getInstance(ctx, "ACache");
    }

    public static ACacheManager getInstance(Context ctx, String cacheName) {
        File f = new File(ctx.getCacheDir(), cacheName);
        // The directory sits under the app's internal cache dir, with a 50,000,000-byte size limit
        // and Integer.MAX_VALUE as the count limit.
        return getInstance(f, 50000000L, Integer.MAX_VALUE);
    }

    public static ACacheManager getInstance(File cacheDir, long max_size, int max_count) {
        ACacheManager manager = instances.get(cacheDir.getAbsoluteFile() + getProcessKey());
        if (manager == null) {
            // If the constructor throws, the exception reaches the caller and the map is left
            // unchanged.
            manager = new ACacheManager(cacheDir, max_size, max_count);
            instances.put(cacheDir.getAbsolutePath() + getProcessKey(), manager);
        }
        return manager;
    }

    private static String getProcessKey() {
        return "_" + android.os.Process.myPid();
    }

    public class CacheSizeTracker {
        protected File cacheDir;
        /**
         * A synchronized map because the scan thread fills it while other threads may read it.
         */
        private final Map<File, Long> lastModifiedTimes = Collections.synchronizedMap(new HashMap<>());
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private CacheSizeTracker(File dir, long sizeLimit, int countlimit) {
            this.cacheDir = dir;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            this.calculateSize();
        }

        /**
         * Scans on a new thread so the constructor returns at once; only direct children of
         * cacheDir are counted, and a subdirectory adds its own length() rather than its contents.
         */
        private void calculateSize() {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = CacheSizeTracker.this.cacheDir.listFiles();
                    // listFiles returns null when the directory can't be listed, and then both
                    // totals stay zero.
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            size = (int) (size + CacheSizeTracker.this.getFileSize(cachedFile));
                            ++count;
                            CacheSizeTracker.this.lastModifiedTimes.put(cachedFile, cachedFile.lastModified());
                        }

                        // Totals are set once after the loop, so readers see either zero or the
                        // full scan result, never a partial sum.
                        CacheSizeTracker.this.totalSize.set(size);
                        CacheSizeTracker.this.fileCount.set(count);
                    }
                }
            })).start();
        }

        private long getFileSize(File file) {
            return file.length();
        }

    }
}
