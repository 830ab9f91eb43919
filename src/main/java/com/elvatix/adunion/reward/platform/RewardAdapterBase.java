/*
 * Base for reward video adapters, giving each adapter instance its own dispatcher, built with the
 * flag true.
 */
package com.elvatix.adunion.reward.platform;

import com.elvatix.adunion.ad.reward.api.RewardVideoAdapter;

/**
 * 激励视频平台适配器基类，回调分发开启上报
 */
public abstract class RewardAdapterBase implements RewardVideoAdapter {

    protected RewardListenerDispatcher dispatcher = new RewardListenerDispatcher(true);
}
