/*
 * Serializable record of strings: weather, temperature, wind direction, wind power and weather
 * code.
 */
package com.hm.op.air.Bean.Air;

import java.io.Serializable;

public class WeatherInfo implements Serializable {
	public String Weather;
	public String Temperature;
	public String WindDirection;
	public String WindPower;
	public String WeatherCode;
}
