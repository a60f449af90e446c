package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the SDK's bundled images from the assets folder by file name into ImageViews, decoding
 * off the main thread. Decoded bitmaps are kept by file name until clearCache.
 */
public class ImageLoader2 {

    /**
     * One thread, so assets decode one at a time in request order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
    // The asset each view was asked for last, so a quick on/off swap (CheckBoxView2) ends on the
    // last one asked for.
    private static final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Shows the asset image assetName in target; with fitToView the image is stretched to the
     * view's bounds (ScaleType.FIT_XY), otherwise the view's scale type stands.
     */
    public static void loadAssetImage(Context context, final String assetName, final ImageView target, boolean fitToView) {
        // target must not be null, since it is used at once.
        if (fitToView) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Recorded before the cache check, so a cache hit also overrides a decode still pending
        // for this view.
        requested.put(target, assetName);
        Bitmap cached = cache.get(assetName);
        if (cached != null) {
            target.setImageBitmap(cached);
            return;
        }
        final AssetManager assets = context.getAssets();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try {
                    InputStream in = assets.open(assetName);
                    try {
                        decoded = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                }
                if (decoded != null) {
                    cache.put(assetName, decoded);
                }
                final Bitmap bitmap = decoded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && assetName.equals(requested.get(target))) {
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Bitmaps already in views stay shown, and the next load decodes again.
     */
    public static void clearCache() {
        cache.clear();
    }
}
