package com.hm.op.air.Config;

/**
 * 常量配置
 */
public interface UrlConfig {
	///默认引入地址
	
	public final static String ADVICE_URL =  MainApplication.getInstance().BASE_APP_URL + "advice";
	
	///版本更新地址
    public final static String CHECK_UPDATE = MainApplication.getInstance().BASE_APP_URL + "apkInfo/"+ AppConfig.APK_CODE;
	
	
	
	
	
	
	
	
	
}
