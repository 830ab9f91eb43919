/*
 * Looks up the banner implementation class for an ad position's platform key and builds a BannerAd
 * from it through the inherited createInstance. Any failure while building is logged and yields
 * null. One shared instance is reached through a lazily created holder class.
 */
package com.elvatix.adunion.banner;

import com.elvatix.adunion.ads.banner.api.BannerAd;
import com.elvatix.adunion.banner.impl.GdtBanner;
import com.elvatix.adunion.banner.impl.MintegralBanner;
import com.elvatix.adunion.banner.impl.TouTiaoBanner;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.strategy.AdFactory;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner 广告 Factory 类
 */
public class BannerFactory extends AdFactory<BannerAd> {

    // 平台标识 -> Banner 实现类名
    private static Map<String, String> platformClasses = new HashMap<>();
    static {
        // Keys are matched against AdPosition.platformName in createBanner; a platform name with
        // no entry here looks up null, and that null is passed on as the class name.
        platformClasses.put("1", GdtBanner.class.getName());
        platformClasses.put("3", MintegralBanner.class.getName());
        platformClasses.put("5", TouTiaoBanner.class.getName());
    }

    private BannerFactory() {
    }

    /**
     * The holder class is initialised only on the first getInstance call, so the factory is built
     * once, and the JVM's class initialisation orders concurrent first calls.
     */
    private static class SingletonHolder {
        public static final BannerFactory instance = new BannerFactory();
    }

    public static BannerFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * create Banner instance.
     *
     * @param position the position info
     * @return the banner ad instance, or null if instantiation failed
     */
    public BannerAd createBanner(AdPosition position) {
        BannerAd bannerAd = null;
        try {
            // Exceptions from the lookup or from createInstance are caught below, so callers get
            // null rather than a throw; this includes a null position failing here.
            String className = platformClasses.get(position.platformName);
            bannerAd = createInstance(position.getUnionKey(), className, BannerAd.class);
            LogUtils.debug("BannerFactory", "banner instantiate success");
        } catch (Exception e) {
            LogUtils.error("BannerFactory", "banner instantiate failed," + e.getMessage());
        }
        return bannerAd;
    }
}
