/*
 * Sorts AirInfo records by PM10 read as a number, lowest first.
 */
package com.hm.op.air.Bean.PX;

import com.hm.op.air.Bean.Air.AirInfo;
import com.hm.op.air.Utils.StringUtils;

import java.util.Comparator;

/**
 * 城市排名按PM10数值升序（空值按0）
 */
public class PM_ComparatorPM10DepartentInfo implements Comparator<AirInfo> {
    @Override
    public int compare(AirInfo a, AirInfo b) {
        // The order is numeric, not textual, so "85" comes before "120"; non-numeric text also
        // counts as 0.
        return Double.compare(StringUtils.removeNullToDouble(a.PM10), StringUtils.removeNullToDouble(b.PM10));
    }
}
