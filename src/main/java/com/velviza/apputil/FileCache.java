package com.velviza.apputil;

import android.content.Context;

import java.io.File;

/**
 * Disk cache for the images {@link ImageLoader} downloads. Files live in the app's cache
 * directory under "ImageCache"; each URL maps to one file named after the URL's hash code.
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "ImageCache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Returns the cache file for the URL. The file may not exist yet; the loader writes the
     * download into it.
     */
    public File getFile(String url) {
        String fileName = String.valueOf(url.hashCode());
        return new File(cacheDir, fileName);
    }

    /**
     * Deletes every cached file.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
