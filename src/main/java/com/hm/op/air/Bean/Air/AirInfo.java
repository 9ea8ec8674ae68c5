/*
 * Serializable record of one place's air readings as strings: name, time point, AQI and level,
 * primary pollutant, six pollutant values and three further AQI fields.
 */
package com.hm.op.air.Bean.Air;

import java.io.Serializable;

public class AirInfo implements Serializable {
	public String Name;
	public String TimePoint;
	public String AQI;
	public String AQILevel;
	public String PrimaryPollutant;
	public String PM25;
	public String PM10;
	public String O3;
	public String NO2;
	public String SO2;
	public String CO;
	public String AQIYB;
	public String GKSiteAQI;
	public String SKSiteAQI;
}
