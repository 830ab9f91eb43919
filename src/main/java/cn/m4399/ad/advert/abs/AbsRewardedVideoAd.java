package cn.m4399.ad.advert.abs;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.controller.AdManager;
import cn.m4399.ad.controller.BaseAdView;
import cn.m4399.ad.display.RewardedVideoAd;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.Checker;
import cn.m4399.support.Logger;

/**
 * A rewarded video: the cached video plays full screen in a dialog, with a sound control, the
 * ad's action area and a close view (for a non-closable material, only once the video ended).
 * An ad is shown once.
 */
public abstract class AbsRewardedVideoAd extends BaseAdView
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        SurfaceHolder.Callback {

    private View contentView;
    private Dialog dialog;
    private MediaPlayer player;
    private Activity activity;
    private AdListener listener;
    private VideoAdListener videoListener;
    private boolean shown;
    private boolean muted;
    private boolean completed;
    private long startTime;
    private long startClock;

    protected AbsRewardedVideoAd(AdArchetype ad, AdMaterial material) {
        super(ad, material);
    }

    @Override
    public void onMaterialLoaded(AdMaterial mat) {
        super.onMaterialLoaded(mat);
        contentView = mat.inflate(this, getViewFactory(), getSizeCalculator(), ad);
    }

    /**
     * Opens the dialog and prepares the player; the impression is reported when the video starts.
     * The video events go to the listener only when it is a VideoAdListener.
     */
    @Override
    public void show(Activity activity, AdListener listener) {
        if (shown) {
            listener.onAdError("This rewarded video ad was already shown, load another one");
            return;
        }
        if (!Checker.isActivityAlive(activity)) {
            listener.onAdError(getContext().getString(R.string.m4399ad_error_invalid_context));
            return;
        }
        shown = true;
        this.activity = activity;
        this.listener = listener;
        videoListener = listener instanceof VideoAdListener ? (VideoAdListener) listener : new VideoAdListener() {
        };

        dialog = new Dialog(activity, AdManager.getInstance().isShowStatusBar()
                ? R.style.m4399ad_Dialog_WithTitleBar : R.style.m4399ad_Dialog_NoTitleBar);
        dialog.setContentView(contentView, contentView.getLayoutParams());
        dialog.setCancelable(false);
        dialog.show();

        // The display is set once the surface exists; the player may be prepared before that.
        SurfaceView surface = contentView.findViewById(R.id.m4399ad_id_view_ad_content);
        surface.getHolder().addCallback(this);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(((VideoMaterial) material).getFile().getPath());
        } catch (IOException e) {
            onError(player, MediaPlayer.MEDIA_ERROR_IO, 0);
            return;
        }
        videoListener.onVideoPlayerCreated();
        player.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        startTime = System.currentTimeMillis();
        startClock = SystemClock.elapsedRealtime();
        mp.start();
        videoListener.onVideoPlayStart();
        material.getTracker().onAdEvent(20, null);
        super.show(activity, listener);
    }

    /**
     * Reports the end of the video with its play time and duration (ms) and the start and end
     * times (ms since the epoch); the close view is shown now even for a non-closable material.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        videoListener.onVideoPlayCompleted();
        Bundle arg = new Bundle();
        arg.putString("playTime", String.valueOf(SystemClock.elapsedRealtime() - startClock));
        arg.putString("duration", String.valueOf(mp.getDuration()));
        arg.putString("startTime", String.valueOf(startTime));
        arg.putString("endTime", String.valueOf(System.currentTimeMillis()));
        material.getTracker().onAdEvent(21, arg);

        View close = contentView.findViewById(R.id.m4399ad_id_view_close_ad);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(this);
    }

    /**
     * A video that cannot be played is reported and closed; answering true keeps the player from
     * calling onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("ERROR: play video failed: %s, %s", what, extra);
        listener.onAdError("Playing the video failed");
        dismiss();
        return true;
    }

    /**
     * The sound control mutes or unmutes; the close view tells whether the video was played to
     * its end before it dismisses; any other view is a click on the ad.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.m4399ad_id_fl_sound_control_container) {
            muted = !muted;
            float volume = muted ? 0 : 1;
            player.setVolume(volume, volume);
            view.setSelected(muted);
            return;
        }
        if (view.getId() == R.id.m4399ad_id_view_close_ad) {
            notifyHidden(completed);
        }
        super.onClick(view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (player != null) {
            player.release();
            player = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Incubates the rewarded video ad.
     */
    public static final class Prototype extends AdArchetype {

        @Override
        public Advert incubate(AdMaterial material) {
            RewardedVideoAd ad = new RewardedVideoAd(this, material);
            ad.onMaterialLoaded(material);
            return ad;
        }

        @Override
        public Prototype withRequest(AdRequest req) {
            super.withRequest(req);
            return this;
        }

        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }
    }
}
