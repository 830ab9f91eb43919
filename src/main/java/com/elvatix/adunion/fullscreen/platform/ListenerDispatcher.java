/*
 * Wraps an app listener so that each full-screen video event is logged, optionally reported
 * through AdReporter with type code "6", and then delivered to the wrapped listener via
 * ThreadUtils.post. Reporting covers show, failure, click and completed playback, while loaded and
 * closed are only logged and forwarded. Reports use the position last given to setAdPosition on
 * the parent ReportingHolder, so it must be set before the events it should describe.
 */
package com.elvatix.adunion.fullscreen.platform;

import com.elvatix.adunion.strategy.ReportingHolder;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

public class ListenerDispatcher extends ReportingHolder implements OnAuFullScreenVideoAdListener {

  /**
   * The field is read when the posted runnable runs, not when the event arrives, so a listener
   * replaced in between receives the event.
   */
  private OnAuFullScreenVideoAdListener listener;

  public ListenerDispatcher() {

  }

  /**
   * Only this constructor can turn reporting on, because the no-arg one leaves reportEnabled
   * false.
   */
  public ListenerDispatcher(boolean reportEnabled) {
    super(reportEnabled);
  }

  public void setListener(OnAuFullScreenVideoAdListener listener) {
    this.listener = listener;
  }

  @Override
  public void onVideoAdLoaded() {
    LogUtils.debug("au4399-fullscreen-video", "full screen video ad loaded");
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        // A null listener drops the event after it has been logged and any report has been made.
        if (listener != null) {
          listener.onVideoAdLoaded();
        }
      }
    });
  }

  @Override
  public void onVideoAdShow() {
    LogUtils.debug("au4399-fullscreen-video", "full screen video ad show");
    if (reportEnabled) {
      AdReporter.reportShow(adPosition, "6");
    }
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onVideoAdShow();
        }
      }
    });
  }

  @Override
  public void onVideoAdFailed(final String errorMsg) {
    LogUtils.debug("au4399-fullscreen-video", "full screen :" + errorMsg);
    if (reportEnabled) {
      AdReporter.reportFailed(adPosition, "6");
    }
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onVideoAdFailed(errorMsg);
        }
      }
    });
  }

  @Override
  public void onAdVideoBarClick() {
    LogUtils.debug("au4399-fullscreen-video", "full screen video ad clicked");
    if (reportEnabled) {
      AdReporter.reportClick(adPosition, "6");
    }
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onAdVideoBarClick();
        }
      }
    });
  }

  @Override
  public void onVideoAdClosed() {
    LogUtils.debug("au4399-fullscreen-video", "full screen video ad closed");
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onVideoAdClosed();
        }
      }
    });
  }

  @Override
  public void onVideoAdComplete(final boolean complete) {
    LogUtils.debug("au4399-fullscreen-video", "full screen video ad complete");
    // A skipped playback, passed as false, is forwarded but never reported as a completion.
    if (complete && reportEnabled) {
      AdReporter.reportComplete(adPosition, "6");
    }

    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onVideoAdComplete(complete);
        }
      }
    });
  }


}
