/*
 * Serializable record of one site as strings: position name, LX, station code, AQI and six
 * pollutant values.
 */
package com.hm.op.air.Bean.Air;

import java.io.Serializable;

public class SiteInfo implements Serializable {
	public String PositionName;
	public String LX;
	public String StationCode;
	public String AQI;
	public String PM2_5;
	public String PM10;
	public String O3;
	public String NO2;
	public String SO2;
	public String CO;
}
