/*
 * Initializes the GDTADManager with the platform's appId, and skips the call when that class is
 * absent or no platform data is given.
 */
package com.elvatix.adunion.initializer.platform;

import android.content.Context;

import com.elvatix.adunion.business.initializer.sdk.SdkInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.qq.e.comm.managers.GDTADManager;

/**
 * <p>
 * 腾讯广点通
 */
public class GdtSdkInitializer implements SdkInitializer {

    @Override
    public void initialize(Context context, PlatformData data) {
        // The lookup by name keeps GDTADManager from being used when it is not on the classpath.
        if (ClassUtils.isMissing("com.qq.e.comm.managers.GDTADManager")) {
            return;
        }
        //注意调用SDK提供的初始化接口，传入AppID
        if (data != null) {
            GDTADManager.getInstance().initWith(context, data.appId);
        }
    }
}
