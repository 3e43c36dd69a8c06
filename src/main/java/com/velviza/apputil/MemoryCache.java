package com.velviza.apputil;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory bitmap cache used by {@link ImageLoader}. Entries are kept in access order and the
 * least recently used ones are dropped once the cached bitmaps take more than a quarter of the
 * heap the process may use.
 */
public class MemoryCache {

    /**
     * Access-ordered map (last argument true), so iteration starts at the least recently used
     * entry. Synchronized because the loader's worker threads write it.
     */
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

    /**
     * Bytes currently held by the cached bitmaps.
     */
    private long size = 0;

    /**
     * Upper bound in bytes: a quarter of the maximum heap.
     */
    private final long limit;

    public MemoryCache() {
        limit = Runtime.getRuntime().maxMemory() / 4;
    }

    /**
     * Returns the cached bitmap for the URL, or null when it is not cached.
     */
    public Bitmap get(String id) {
        if (id == null) {
            return null;
        }
        return cache.get(id);
    }

    /**
     * Stores the bitmap under the URL, replacing any earlier one, then trims the cache to its
     * limit. A null bitmap (a failed download) is not stored.
     */
    public void put(String id, Bitmap bitmap) {
        if (id == null || bitmap == null) {
            return;
        }
        synchronized (cache) {
            Bitmap previous = cache.put(id, bitmap);
            if (previous != null) {
                size -= getSizeInBytes(previous);
            }
            size += getSizeInBytes(bitmap);
            checkSize();
        }
    }

    /**
     * Drops least recently used entries until the cache fits its limit.
     */
    private void checkSize() {
        if (size > limit) {
            Iterator<Map.Entry<String, Bitmap>> iterator = cache.entrySet().iterator();
            while (iterator.hasNext() && size > limit) {
                Map.Entry<String, Bitmap> entry = iterator.next();
                size -= getSizeInBytes(entry.getValue());
                iterator.remove();
            }
        }
    }

    /**
     * Empties the cache.
     */
    public void clear() {
        synchronized (cache) {
            cache.clear();
            size = 0;
        }
    }

    private long getSizeInBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return (long) bitmap.getRowBytes() * bitmap.getHeight();
    }
}
