package cn.m4399.ad.model.track;

import android.os.Bundle;

/**
 * Receives the numeric ad events listed below, with a bundle argument per event.
 */
public interface AdEventListener {

    /**
     * @param event 1 show, 2 click, 3 download start, 4 download end, 5 download failed,
     *              8 install, 20 video start, 21 video end.
     */
    void onAdEvent(int event, Bundle arg);
}
