/*
 * Robolectric tests for VideoActivity: the raw video must be visible and started as soon as the
 * screen is set up, and ending playback finishes the screen, both on first launch and after a
 * recreate.
 */
package it.melvaro.claim.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playsTheRawVideoAndClosesWhenItEnds() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoView).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        // The expected URI is the android.resource scheme with the package name and the numeric id
        // of R.raw.video.
        assertEquals("android.resource://it.melvaro.fsiforall/" + R.raw.video, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Calling the completion listener directly simulates the end of playback, which must
        // finish the activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    /** Turned while playing: the recreated screen plays the video again and still closes at its end. */
    @Test
    public void playsAgainAfterRotation() {
        // recreate() destroys and rebuilds the activity as a configuration change would, so
        // playback has to be started again in the new instance.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().recreate().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }
}
