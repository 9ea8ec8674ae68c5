/*
 * Serializable record of a station as strings: position name, LX, station code, latitude,
 * longitude, AQI and time point.
 */
package com.hm.op.air.Bean.Air;

import java.io.Serializable;

public class StationInfo implements Serializable {
	public String PositionName;
	public String LX;
	public String StationCode;
	public String Latitude;
	public String Longitude;
	public String AQI;
	public String TimePoint;
}
