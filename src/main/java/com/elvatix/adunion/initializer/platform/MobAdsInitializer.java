/*
 * Initializes the MobileAds SDK with fixed display options and the platform's appId as the media
 * key. This happens once its class is found on the classpath and platform data is present.
 */
package com.elvatix.adunion.initializer.platform;

import android.content.Context;

import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdPreloadPolicy;

import com.elvatix.adunion.business.initializer.sdk.SdkInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;

/**
 * <p>
 * MobileAds 广告平台
 */
public class MobAdsInitializer implements SdkInitializer {

    @Override
    public void initialize(Context context, PlatformData data) {
        if (ClassUtils.isMissing("cn.m4399.ad.api.MobileAds")) {
            return;
        }

        if (data != null) {
            // The SDK is given the application context rather than the one passed in, so it
            // receives an object that lives as long as the app.
            Context ctx = context.getApplicationContext();
            MobileAds.Initializer mobileAdsIniter = new MobileAds.Initializer(ctx);
            AdOptions options = new AdOptions()
                    .debuggable(false)
                    .withStatusBar(false)
                    .withVideoAdPreloadPolicy(VideoAdPreloadPolicy.Always)
                    .ifShowNetworkWarning(false);
            AdMedia media = new AdMedia().withType(AdMedia.Type.App).withKey(data.appId);
            AdRequest request = new AdRequest();
            // Options, media and an empty request are all set on the builder before initialize()
            // is called last.
            mobileAdsIniter.withOptions(options).withMedia(media).withRequest(request).initialize();
        }
    }
}
