/*
 * Chooses the interstitial platform implementation for an ad position. The position's platformName
 * picks a class name from a fixed table, and the inherited createInstance builds it keyed by the
 * position's union key. Any failure is logged and a null platform is returned, which
 * InterstitialPositionLoader checks for.
 */
package com.elvatix.adunion.interstitial;

import com.elvatix.adunion.business.interstitial.api.InterstitialPlatform;
import com.elvatix.adunion.business.interstitial.platform.ByteDanceInterstitialPlatform;
import com.elvatix.adunion.interstitial.platform.GdtInterstitialPlatform;
import com.elvatix.adunion.interstitial.platform.MintegralInterstitialPlatform;
import com.elvatix.adunion.strategy.AdFactory;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdFactory extends AdFactory<InterstitialPlatform> {

    private static final String TAG = "c";

    /**
     * Keys are AdPosition.platformName values. A platform with no entry here gets a null class
     * name passed on to createInstance.
     */
    private static Map<String, String> classNames = new HashMap<>();

    static {
        //广点通
        classNames.put("1", GdtInterstitialPlatform.class.getName());
        //Mintegral
        classNames.put("3", MintegralInterstitialPlatform.class.getName());
        //头条
        classNames.put("5", ByteDanceInterstitialPlatform.class.getName());
    }

    /**
     * 单例
     */
    public static InterstitialAdFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        public static final InterstitialAdFactory INSTANCE = new InterstitialAdFactory();
    }

    private InterstitialAdFactory() {

    }

    /**
     * A null position throws on the first field read. That exception, like any exception from
     * createInstance, ends in the catch block with a null result.
     */
    public InterstitialPlatform createPlatform(AdPosition position) {
        InterstitialPlatform platform = null;
        try {
            String className = classNames.get(position.platformName);
            platform = createInstance(position.getUnionKey(), className, InterstitialPlatform.class);
            LogUtils.debug(TAG, "interstitial ad instantiate success");
        } catch (Exception e) {
            LogUtils.error(TAG, "interstitial ad instantiate failed," + e.getMessage());
        }
        return platform;
    }
}
