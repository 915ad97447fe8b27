/*
 * Plays the bundled raw video as soon as the activity is created and closes the activity when
 * playback ends. stopPlaying lets a caller end it early.
 */
package it.melvaro.claim.mobile;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import it.melvaro.claim.mobile.activity.BaseActivity;

public class VideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

     protected static final String FUNCTION_NAME = "VEDI_VIDEO";      

    protected VideoView vv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setFunctionDisplayed(FUNCTION_NAME);
        setContentView(R.layout.activity_video);
        // Playback starts on every creation, so a screen recreated after rotation plays again.
        vv = (VideoView) findViewById(R.id.videoView);
        vv.setVisibility(View.VISIBLE);
        vv.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video));
        vv.setOnCompletionListener(this);
        vv.start();
    }

    public void stopPlaying()
    {
        // Playback is stopped before finishing, so it ends together with the activity.
        vv.stopPlayback();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Closing on completion means the video plays once per creation.
        finish();
    }
}
