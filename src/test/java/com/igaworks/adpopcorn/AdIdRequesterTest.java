package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdIdRequesterTest {

    @Test
    public void withoutPlayServicesTheCallbackGetsAnEmptyId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<AdIdClient.AdIdResult> result = new AtomicReference<AdIdClient.AdIdResult>();
        final CountDownLatch done = new CountDownLatch(1);
        Object started = AdIdRequester.getInstance(context).request(context, new AdIdClient.AdIdCallback() {
            @Override
            public void onResult(AdIdClient.AdIdResult r) {
                result.set(r);
                done.countDown();
            }
        });
        assertNotNull(started);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("", result.get().getAdid());
        assertFalse(result.get().isOptOutEnabled());
    }
}
