/*
 * Serializable record of strings: result date, pollutant, AQI minimum and maximum, and pollution
 * level.
 */
package com.hm.op.air.Bean.Air;

import java.io.Serializable;

public class AQIYB implements Serializable {
	public String ResultDate;
	public String Pollute;
	public String AQIMin;
	public String AQIMax;
	public String PolluteLevel;
}
