/*
 * Sorts SiteInfo records by O3 read as a number, lowest first.
 */
package com.hm.op.air.Bean.PX;

import com.hm.op.air.Bean.Air.SiteInfo;
import com.hm.op.air.Utils.StringUtils;

import java.util.Comparator;

/**
 * 站点按O3数值升序（空值按0）
 */
public class ComparatorO3DepartentInfo implements Comparator<SiteInfo> {
    @Override
    public int compare(SiteInfo a, SiteInfo b) {
        // The order is numeric, not textual, so "85" comes before "120"; non-numeric text also
        // counts as 0.
        return Double.compare(StringUtils.removeNullToDouble(a.O3), StringUtils.removeNullToDouble(b.O3));
    }
}
