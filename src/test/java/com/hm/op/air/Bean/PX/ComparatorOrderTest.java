/*
 * Sorts small lists with each comparator and checks the resulting order. The city and site
 * builders fill only the fields the comparators read. Together the two tests cover the ascending
 * numeric order and show that a missing value sorts first.
 */
package com.hm.op.air.Bean.PX;

import static org.junit.Assert.assertEquals;

import com.hm.op.air.Bean.Air.AirInfo;
import com.hm.op.air.Bean.Air.SiteInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ranking tab and the stations grid sort ascending by the number, with a missing value as 0. */
public class ComparatorOrderTest {

    private static AirInfo city(String name, String aqi, String co) {
        AirInfo info = new AirInfo();
        info.Name = name;
        info.AQI = aqi;
        info.CO = co;
        return info;
    }

    private static SiteInfo site(String name, String pm25) {
        SiteInfo info = new SiteInfo();
        info.PositionName = name;
        info.PM2_5 = pm25;
        return info;
    }

    @Test
    public void citiesRankByNumberNotText() {
        List<AirInfo> cities = new ArrayList<>();
        cities.add(city("合肥", "105", "1.2"));
        cities.add(city("芜湖", "95", "0.8"));
        cities.add(city("蚌埠", null, "10"));
        Collections.sort(cities, new PM_ComparatorAQIDepartentInfo());
        // The null AQI counts as 0 and comes first. Putting 95 before 105 proves numeric order,
        // because as text "105" sorts before "95".
        assertEquals("蚌埠 芜湖 合肥", names(cities));
        Collections.sort(cities, new PM_ComparatorCODepartentInfo());
        // CO values 0.8, 1.2 and 10 come out in ascending order.
        assertEquals("芜湖 合肥 蚌埠", names(cities));
    }

    @Test
    public void sitesRankByTheirPm25Field() {
        List<SiteInfo> sites = new ArrayList<>();
        sites.add(site("A", "75"));
        sites.add(site("B", ""));
        sites.add(site("C", "8"));
        // The empty PM2_5 counts as 0, so B comes first. C with 8 comes before A with 75, which
        // text order would reverse.
        Collections.sort(sites, new ComparatorPM25DepartentInfo());
        assertEquals("B", sites.get(0).PositionName);
        assertEquals("C", sites.get(1).PositionName);
        assertEquals("A", sites.get(2).PositionName);
    }

    private static String names(List<AirInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (AirInfo info : list) {
            sb.append(sb.length() > 0 ? " " : "").append(info.Name);
        }
        return sb.toString();
    }
}
