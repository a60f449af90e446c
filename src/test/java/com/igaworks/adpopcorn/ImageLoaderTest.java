package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        final byte[] png = readAsset("igaw_ap_ic_play.png");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ImageLoader.clear(context);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void assetImageIsShownAndTakenFromCacheAfterwards() {
        ImageView first = new ImageView(context);
        ImageLoader2.loadAssetImage(context, "igaw_ap_badge_new.png", first, false);
        waitFor(() -> first.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(40, bitmap.getWidth());

        // From the cache the image is set at once, as the same bitmap.
        ImageView second = new ImageView(context);
        ImageLoader2.loadAssetImage(context, "igaw_ap_badge_new.png", second, false);
        assertSame(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
    }

    @Test
    public void urlImageIsDownloadedOnceAndShown() {
        ImageView view = new ImageView(context);
        ImageLoader.load(context, base + "/icon.png", view, 0, 0, null);
        waitFor(() -> view.getDrawable() != null);

        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        ImageLoader.load(context, base + "/icon.png", null, 0, 0, loaded::set);
        assertNotNull(loaded.get());
        assertEquals(1, hits.get());
    }

    @Test
    public void viewShowsOnlyItsLastRequestAndFailureGivesNull() {
        ImageView row = new ImageView(context);
        AtomicReference<Bitmap> missing = new AtomicReference<>();
        AtomicInteger calls = new AtomicInteger();
        ImageLoader.load(context, base + "/icon.png", row, 0, 0, bitmap -> calls.incrementAndGet());
        // The row is reused for a campaign whose image is missing before the first one arrives.
        ImageLoader.load(context, base + "/missing.png", row, 0, 0, bitmap -> {
            missing.set(bitmap);
            calls.incrementAndGet();
        });
        waitFor(() -> calls.get() == 2);
        assertEquals(2, calls.get());
        assertNull(missing.get());
        assertNull(row.getDrawable());
    }

    private void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 6000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private byte[] readAsset(String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
