/*
 * Hook that starts one ad platform's SDK from its configured app data.
 */
package com.elvatix.adunion.business.initializer.sdk;

import android.content.Context;

import com.elvatix.adunion.core.model.PlatformData;

public interface SdkInitializer {

    /**
     * AdConfigProvider.load calls this once for each configured platform whose initializer exists.
     */
    void initialize(Context context, PlatformData data);
}
