/*
 * A single platform's ad slot: platform name, position id and placement id, all public mutable
 * fields.
 */
package com.elvatix.adunion.core.model;

/**
 * 一个平台上的广告位
 */
public class AdPosition {
    public String platformName;
    public String positionId;
    public String placementId;

    /**
     * @return a key unique per platform and position
     */
    public String getUnionKey() {
        // For platform "a", position "p" and placement "x", the key is "a_p_x".
        return platformName + "_" + positionId + "_" + placementId;
    }

    @Override
    public String toString() {
        return "AdPosition{platformName=" + platformName + ", positionId=" + positionId + ", placementId=" + placementId + "}";
    }
}
