/*
 * Maps an ad position's platformName to a reward-video adapter class and asks the inherited
 * createInstance for an adapter of that class, keyed by the position's union key. One shared
 * factory is reached through getInstance. The loader calls createAdapter for each platform it
 * tries and treats a null result as an unsupported platform.
 */
package com.elvatix.adunion.reward;

import com.elvatix.adunion.ad.reward.api.RewardVideoAdapter;
import com.elvatix.adunion.reward.platform.InHouseRewardAdapter;
import com.elvatix.adunion.reward.platform.MintegralRewardAdapter;
import com.elvatix.adunion.reward.platform.TencentRewardAdapter;
import com.elvatix.adunion.reward.platform.TouTiaoRewardAdapter;
import com.elvatix.adunion.strategy.AdFactory;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdFactory extends AdFactory<RewardVideoAdapter> {
    private static final String TAG = "b";

    private RewardVideoAdFactory() {
    }

    /**
     * The holder class is initialised on the first call, so the single factory is created lazily,
     * and JVM class initialisation makes that creation happen once.
     */
    public static RewardVideoAdFactory getInstance() {
        return RewardFactoryHolder.INSTANCE;
    }

    /**
     * Filled once in the static block below; a platformName with no entry yields a null class name
     * in createAdapter.
     */
    private static Map<String, String> adapterClassNames = new HashMap<>();

    static {
        adapterClassNames.put("3", MintegralRewardAdapter.class.getName());
        adapterClassNames.put("1", TencentRewardAdapter.class.getName());
        adapterClassNames.put("4", InHouseRewardAdapter.class.getName());
        adapterClassNames.put("5",TouTiaoRewardAdapter.class.getName());
    }

    /**
     * Any exception from the lookup or the instantiation is caught and logged, and null is
     * returned so the caller can move on to another platform.
     */
    public RewardVideoAdapter createAdapter(AdPosition position) {
        RewardVideoAdapter adapter = null;
        try {
            String className = adapterClassNames.get(position.platformName);
            adapter = createInstance(position.getUnionKey(), className, RewardVideoAdapter.class);
            LogUtils.debug(TAG, "reward video ad instantiate success");
        } catch (Exception e) {
            LogUtils.error(TAG, "reward video ad instantiate failed," + e.getMessage());
        }
        return adapter;
    }


    private static class RewardFactoryHolder {
        public static final RewardVideoAdFactory INSTANCE = new RewardVideoAdFactory();
    }
}
