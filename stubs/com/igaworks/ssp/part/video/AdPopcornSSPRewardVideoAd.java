// Stand-in for the AdPopcorn SSP SDK's com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd (see FullScreenAd for
// load and show). Shown, the video plays for PLAY_MILLIS; onPause holds the playback and onResume goes on with the
// rest. Played to the end, it reports play-completed and closes; closed earlier, it only reports closed. Whether the
// user earns anything is the SSP server's business, not this class's.
package com.igaworks.ssp.part.video;

import android.content.Context;
import android.os.SystemClock;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.FullScreenAd;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

public class AdPopcornSSPRewardVideoAd extends FullScreenAd {
    /** The network number reported for ads the SSP serves itself (the stand-in mediates no other network). */
    public static final int ADPOPCORN_NETWORK_NO = 0;
    public static final long PLAY_MILLIS = 15000;

    private IRewardVideoAdEventCallbackListener listener;
    private long playRemaining;
    private long playStartedAt;
    private boolean playing;
    private final Runnable playEnd = () -> {
        playing = false;
        playRemaining = 0;
        if (listener != null) listener.OnRewardVideoPlayCompleted(ADPOPCORN_NETWORK_NO, true);
        if (dialog != null) dialog.dismiss();
    };

    public AdPopcornSSPRewardVideoAd(Context context) {
        super(context);
    }

    public void setPlacementAppKey(String appKey) {
        placementAppKey = appKey;
    }

    public void setNetworkScheduleTimeout(int seconds) {
        networkScheduleTimeout = seconds;
    }

    public void setRewardVideoAdEventCallbackListener(IRewardVideoAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public boolean isReady() {
        return isLoadedAd();
    }

    public void showAd() {
        show();
    }

    public void onPause() {
        if (playing) {
            handler.removeCallbacks(playEnd);
            playRemaining -= SystemClock.uptimeMillis() - playStartedAt;
            playing = false;
        }
    }

    public void onResume() {
        if (!playing && dialog != null && playRemaining > 0) {
            play();
        }
    }

    private void play() {
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(playEnd, playRemaining);
    }

    @Override
    protected void onLoaded() {
        if (listener != null) listener.OnRewardVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(SSPErrorCode errorCode) {
        if (listener != null) listener.OnRewardVideoAdLoadFailed(errorCode);
    }

    @Override
    protected void onOpened() {
        if (listener != null) listener.OnRewardVideoAdOpened();
        playRemaining = PLAY_MILLIS;
        play();
    }

    @Override
    protected void onOpenFailed(SSPErrorCode errorCode) {
        if (listener != null) listener.OnRewardVideoAdOpenFalied();
    }

    @Override
    protected void onClicked() {
        if (listener != null) listener.OnRewardVideoAdClicked();
    }

    @Override
    protected void onClosed(boolean byBackKey) {
        handler.removeCallbacks(playEnd);
        playing = false;
        playRemaining = 0;
        if (listener != null) listener.OnRewardVideoAdClosed();
    }
}
