/*
 * Serializable holder for one station record: eleven public String fields, read and written
 * directly, with no methods, checks or conversion.
 */
package com.hm.op.air.Bean.Water;

import java.io.Serializable;

public class WaterStation implements Serializable {
	public String STATIONID;
	public String STATIONNAME;
	public String JD;
	public String WD;
	public String AREANAME;
	public String PH;
	public String RJY;
	public String AD;
	public String GMSY;
	public String SJJB;
	public String TimePoint;

}
