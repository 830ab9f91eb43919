/*
 * Singleton factory that looks up a position's platform key, gets an ad class name from it, and
 * builds the ad through the inherited createInstance. Any exception during that work is logged and
 * turns into a null result instead of propagating.
 */
package com.elvatix.adunion.fullscreen;

import com.elvatix.adunion.ads.fullscreen.base.FullScreenAd;
import com.elvatix.adunion.fullscreen.platform.GdtFullScreenAd;
import com.elvatix.adunion.fullscreen.platform.TtFullScreenAd;
import com.elvatix.adunion.strategy.AdFactory;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The factory class used to create FullScreenAd object .
 */
public class FullScreenAdFactory extends AdFactory<FullScreenAd> {
  private static final String TAG = "b";

  private static Map<String, String> platformMap = new HashMap<String, String>();

  static {
    // Keys are matched against AdPosition.platformName. Any other key gives a null class name, and
    // createInstance receives that null as is.
    platformMap.put("5", TtFullScreenAd.class.getName());
    platformMap.put("1", GdtFullScreenAd.class.getName());
  }

  private FullScreenAdFactory() {

  }

  public static FullScreenAdFactory getInstance() {
    return Holder.INSTANCE;
  }

  public FullScreenAd createAd(AdPosition adPosition) {
    FullScreenAd fullScreenAd = null;
    try {
      String className = platformMap.get(adPosition.platformName);
      fullScreenAd = createInstance(adPosition.getUnionKey(), className, FullScreenAd.class);
      LogUtils.debug(TAG, "full screen video ad instantiate success");
    } catch (Exception e) {
      LogUtils.error(TAG, "full screen video ad instantiate failed," + e.getMessage());
    }
    // A null return is what FullScreenVideoStrategy treats as an unsupported platform, so it moves
    // on to the next position.
    return fullScreenAd;
  }

  private static class Holder {
    /**
     * The JVM initializes Holder once, on the first getInstance call, so the factory is built
     * lazily.
     */
    public static final FullScreenAdFactory INSTANCE = new FullScreenAdFactory();
  }
}
