package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews off the main thread. Decoded bitmaps stay in a memory
 * cache and the downloaded bytes in a file cache under the app's cache folder, both keyed by URL.
 */
public class ImageLoader {

    /** Told on the main thread with the loaded bitmap, or null when the image could not be loaded. */
    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    private static final String CACHE_FOLDER = "adpopcorn_image_cache";

    /**
     * At most three downloads run at once, and further loads wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The URL each view was asked for last: a row reused for another campaign must not show the
    // image of a download that finishes late.
    private static final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private static LruCache<String, Bitmap> memoryCache;
    private static File cacheDir;

    /**
     * Repeated calls keep the first cache. The folder is set by the first call that has a non-null
     * context.
     */
    public static synchronized void init(Context context) {
        if (memoryCache == null) {
            // An eighth of the heap, counted in KB.
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            // E.g. a 256 MB heap gives 32768 KB.
            memoryCache = new LruCache<String, Bitmap>(maxKb) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Must count in the cache's unit, KB, so a bitmap under 1 KB counts as 0.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
        if (cacheDir == null && context != null) {
            cacheDir = new File(context.getCacheDir(), CACHE_FOLDER);
            cacheDir.mkdirs();
        }
    }

    /**
     * Shows the image at url in target (which may be null when only the callback wants the bitmap),
     * decoded down to about width x height pixels; 0 keeps the image's own size.
     */
    public static void load(Context context, final String url, final ImageView target, final int width, final int height, final ImageLoadCallback callback) {
        init(context);
        if (target != null) {
            // Recorded before the empty-URL check, so an empty URL also stops a late download from
            // showing in this view.
            requested.put(target, url);
        }
        if (url == null || url.length() == 0) {
            if (callback != null) {
                // Here and on a memory hit, the callback runs at once on the caller's thread,
                // before load returns.
                callback.onLoaded(null);
            }
            return;
        }
        // Each decode size is cached apart, e.g. "0x0:" and "120x80:" for one URL. The file cache
        // is per URL, so all sizes share one download.
        final String key = width + "x" + height + ":" + url;
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            show(url, target, cached, callback);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, width, height);
                // Failures are not cached, so the next load tries again.
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
                // Posted even for a null bitmap, so the callback hears of the failure.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(url, target, bitmap, callback);
                    }
                });
            }
        });
    }

    /** Empties the memory cache and deletes the cached files. */
    public static synchronized void clear(Context context) {
        init(context);
        memoryCache.evictAll();
        File[] files = cacheDir != null ? cacheDir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void show(String url, ImageView target, Bitmap bitmap, ImageLoadCallback callback) {
        // The callback gets the bitmap even when the view has since moved on to another URL.
        if (target != null && bitmap != null && url.equals(requested.get(target))) {
            target.setImageBitmap(bitmap);
        }
        if (callback != null) {
            callback.onLoaded(bitmap);
        }
    }

    private static Bitmap fetch(String url, int width, int height) {
        try {
            File file = new File(cacheDir, fileName(url));
            // A file once cached is reused with no expiry check.
            if (!file.exists() && !download(url, file)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                int sample = 1;
                // Doubles while both halved sides stay at or above the request. E.g. 1000x800 for
                // 200x200: 2 gives 500x400 and 4 gives 250x200, but 8 would give 125 wide, so 4.
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                // A fresh Options, so inJustDecodeBounds is off for the real decode.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                // Not an image: don't keep the bytes.
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean download(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each to connect and between reads.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Written under a temporary name first, so a broken download never stands as the cache.
            // The system may empty the app's cache folder at any time.
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // false when the rename fails, and fetch then gives null.
            return part.renameTo(file);
        } finally {
            connection.disconnect();
        }
    }

    private static String fileName(String url) throws Exception {
        // The MD5 hex is always 32 characters of 0-9 and a-f, so any URL maps to a valid file
        // name.
        byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
        StringBuilder name = new StringBuilder();
        for (byte b : digest) {
            name.append(String.format("%02x", b));
        }
        return name.toString();
    }
}
