/*
 * App-wide constants: a debug switch and the APK_CODE identifier.
 */
package com.hm.op.air.Config;

/**
 * 常量配置
 */
public interface AppConfig {

	/**
	 * 是否调试
	 */
	boolean isDebug = true; 
	
	public final static String APK_CODE = "AH_AIR";
	
	
	
	
	
}
