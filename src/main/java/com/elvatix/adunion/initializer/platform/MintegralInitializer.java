/*
 * Initializes the Mintegral SDK from a configuration map that the SDK itself builds out of the
 * platform's appId and appSecret. This happens only after MIntegralSDK is found on the classpath.
 */
package com.elvatix.adunion.initializer.platform;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.elvatix.adunion.business.initializer.sdk.SdkInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;

import java.util.Map;

/**
 * <p>
 * Mintegral
 */
public class MintegralInitializer implements SdkInitializer {

    @Override
    public void initialize(Context context, PlatformData data) {
        if (ClassUtils.isMissing("com.mintegral.msdk.MIntegralSDK")) {
            return;
        }
        //用平台配置的 appId 和 appSecret 初始化
        MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
        // data must be non-null here, because its fields are read directly without a check.
        Map<String, String> map = mIntegralSDK.getMTGConfigurationMap(data.appId, data.appSecret);
        mIntegralSDK.init(map, context);
    }
}
