/*
 * Holds the position and the report switch shared by listener wrappers. reportEnabled stays false
 * unless the boolean constructor sets it.
 */
package com.elvatix.adunion.strategy;

import com.elvatix.adunion.core.model.AdPosition;

public class ReportingHolder {
    protected AdPosition adPosition;
    protected boolean reportEnabled;

    public ReportingHolder() {
    }

    /**
     * @param reportEnabled 用于标记此对象是否启用上报逻辑
     */
    public ReportingHolder(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }
}
