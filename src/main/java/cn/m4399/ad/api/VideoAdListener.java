package cn.m4399.ad.api;

/**
 * Events of a shown rewarded video, besides those of any ad; override those of interest.
 */
public abstract class VideoAdListener extends AdListener {

    public void onVideoPlayerCreated() {
    }

    public void onVideoPlayStart() {
    }

    public void onVideoPlayCompleted() {
    }
}
