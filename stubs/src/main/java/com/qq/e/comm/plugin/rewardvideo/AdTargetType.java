package com.qq.e.comm.plugin.rewardvideo;

/** Stand-in for the outside ad SDK's reward-video target kinds. */
public enum AdTargetType {
    VIDEO, OPTION, PAGE, UNKNOWN
}
