/*
 * Initializes the TTAdSdk with the platform's appId and the app's display name. It does nothing
 * when that SDK class is not on the classpath or when no platform data is given.
 */
package com.elvatix.adunion.initializer.platform;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elvatix.adunion.business.initializer.sdk.SdkInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.AppUtils;
import com.elvatix.library.util.ClassUtils;

/**
 * <p>
 * 头条
 */
public class ByteDanceInitializer implements SdkInitializer {

    @Override
    public void initialize(Context context, PlatformData data) {
        // Checking by name first means the TTAdSdk calls below run only when that class can be
        // found.
        if (ClassUtils.isMissing("com.bytedance.sdk.openadsdk.TTAdSdk")) {
            return;
        }

        if (data != null) {
            // appName comes from AppUtils rather than from the platform record. Every other
            // builder flag is fixed and the same for every app.
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(data.appId)
                            .useTextureView(false) //是否使用TextureView控件播放视频
                            .appName(AppUtils.getAppName(context))
                            .titleBarTheme(1)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                            .debug(false)
                            .directDownloadNetworkType(4, 5, 3) //允许直接下载的网络状态集合
                            .supportMultiProcess(false) //是否支持多进程，true支持
                            .build());
        }
    }
}
