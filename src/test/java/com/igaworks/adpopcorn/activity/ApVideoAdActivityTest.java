/*
 * Robolectric test of the video ad player. It launches ApVideoAdActivity with a video URL and a
 * five-second skip allowance, then fires the VideoView's prepared and completion listeners by hand
 * through its shadow. It checks the visibility of the player's children and whether back or close
 * finishes the activity. The root's children are taken by index (0 video, 1 end card, 3 close), so
 * the test depends on that child order.
 */
package com.igaworks.adpopcorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's rules: no skip before skipAllowSeconds, and the end shows the end card with the close button. */
@RunWith(RobolectricTestRunner.class)
public class ApVideoAdActivityTest {

    @Test
    public void closeWaitsForTheSkipTimeAndTheEndShowsTheEndCard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApVideoAdActivity.class)
                .putExtra("videoURL", "https://cdn.example/racing.mp4").putExtra("skipAllowSeconds", 5);
        ApVideoAdActivity player = Robolectric.buildActivity(ApVideoAdActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) root.getChildAt(0);
        View endCard = root.getChildAt(1);
        View close = root.getChildAt(3);

        // Prepared is fired with a null player, and idling the main looper then runs any work the
        // activity posted in response.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, close.getVisibility()); // 0 of 5 s played
        // Back is ignored while the skip time has not passed, so the activity keeps running.
        player.onBackPressed();
        assertFalse(player.isFinishing());

        // Completion swaps the video for the end card and reveals the close button, which now
        // finishes the activity.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, endCard.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(player.isFinishing());
    }
}
