/*
 * Serializable record of an int APK version, a download URI and update text.
 */
package com.hm.op.air.Bean;

import java.io.Serializable;

public class AppInfo implements Serializable {
	public int apkVersion;
	public String downloadUri;
	public String updateInfo;
}
