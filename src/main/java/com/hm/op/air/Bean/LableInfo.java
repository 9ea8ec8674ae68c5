/*
 * Serializable record of an int ID, a name and an int status.
 */
package com.hm.op.air.Bean;

import java.io.Serializable;

public class LableInfo implements Serializable {
	public int ID;
	public String Name;
	public int status;
}
