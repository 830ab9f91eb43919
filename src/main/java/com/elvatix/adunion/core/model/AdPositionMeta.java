/*
 * A configured position's list of platform slots, in config order.
 */
package com.elvatix.adunion.core.model;

import java.util.List;

/**
 * 自有广告位：按顺序尝试的平台广告位
 */
public class AdPositionMeta {
    public List<AdPosition> adPositionList;
}
