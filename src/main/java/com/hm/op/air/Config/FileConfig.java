/*
 * Shared names and locations used across the app: the SharedPreferences file name, the keys stored
 * in it, result-status strings, and storage folders built under external storage. The key
 * constants are plain strings, so two constants with equal values address the same stored entry.
 * Only the path constants depend on the device; all others are literals.
 */
package com.hm.op.air.Config;

import android.os.Environment;

/**
 * 常量配置
 */
public interface FileConfig {

	
	
	
	///数据库名字
	public final static String DB_BASE_NAME_XML = "HB_AH_DB";
	/**
	 * DATA_BASE_NAME_XML has two roles: GpsChangeReceiver opens its SharedPreferences under this
	 * name, and SAVEPATH uses it as the folder name under external storage, so changing it moves
	 * both.
	 */
	public final static String DATA_BASE_NAME_XML = "HB_AH";

	//当前的区域
	public final static String Street = "Street";
	public final static String District = "District";
	//纬度
	public final static String LATITUDE = "LATITUDE";
	//经度
	public final static String LONGITUDE = "LONGITUDE";

	public final static String Radius = "Radius";

	public final static int DB_CODE = 3;


	public final static String ERR = "error";

	public final static String SUCCESS = "success";
	public final static String ERROR_MESSAGE_KEY = "errorMessage";
	public final static String SUCCESS_MESSAGE_KEY = "success";


	public final static String POSITION = "POSITION";

	public final static String CITY_NAME = "CITY_NAME";

	public final static String canRefresh = "canRefresh";

	/**
	 * RefreshTime and refreshTime hold the same string, so reads and writes through either one
	 * reach the same preference entry.
	 */
	public final static String RefreshTime = "refreshTime";
	public final static String refreshTime = "refreshTime";

//	进入定位的详细信息
	public final static String LocationDescribe = "LocationDescribe";

	//	SharedPreferences相关的常量 自己起名字( 主要保存登录成功之后返回的一些用户信息)
	public final static String USER_ID = "USER_ID";
	/**
	 * The value string, not the constant's name, is what gets stored: SEL_CUNIT_ID writes under
	 * "SEL_DEP_CODE" and SEL_CUNIT_NAME writes under "SEL_DEP_NAME".
	 */
	public final static String SEL_CUNIT_ID = "SEL_DEP_CODE";
	public final static String SEL_CUNIT_NAME = "SEL_DEP_NAME";

	public final static String SEL_ORG_CODE = "SEL_ORG_CODE";
	public final static String SEL_ORG_NAME = "SEL_ORG_NAME";

	public final static String USER_NAME = "USER_NAME";

	public final static String USER_CODE = "USER_CODE";
	public final static String USERNAME = "USERNAME";
	public final static String REAL_NAME = "REAL_NAME";
	public final static String MOBILE_NUM = "MOBILE_NUM";
	public final static String USER_PWD = "USER_PWD";
	//单位编码
	public final static String ORG_CODE = "ORG_CODE";
	//单位名称
	public final static String ORG_NAME = "ORG_NAME";
	public final static String PWD = "PWD";
	public final static String IS_FIRST_APP = "is_first_app_1";




	public final static String is_check_net  = "is_check_net";

	//是否自动登陆
	public final static String IS_ZD_LOGIN = "IS_ZD_LOGIN";
	//是否记住密码
	public final static String IS_REMEBER_PWD = "IS_REMEBER_PWD";

//	刷新人员
	public final static String REFRESH_CUSTOMER = "REFRESH_CUSTOMER";
	public final static String REFRESH_COM_CUSTOMER = "REFRESH_COM_CUSTOMER";

	public final static String REFRESH_MOBILE_USER = "REFRESH_MOBILE_USER";
	public final static String REFRESH_MY_USER = "refresh_my_user";


//	是否是超级管理员
	public final static String IS_ADMIN = "isAdmin";


	/**
	 * SAVEPATH calls Environment when the interface is first initialized, so it is not inlined as
	 * a compile-time constant and keeps the value found on first access. For example, a storage
	 * root of /sdcard gives /sdcard/HB_AH.
	 */
	public final static String SAVEPATH = Environment.getExternalStorageDirectory().getPath() + "/" + DATA_BASE_NAME_XML;
	public final static String SAVE_FILE_PATH =SAVEPATH + "/im_file/";
	/**
	 * db_path, SAVE_HEAD_PATH and SAVE_PHONE_PATH have no trailing slash, unlike the other folders
	 * here, so callers must add the separator before a file name.
	 */
	public final static String db_path = SAVEPATH + "/DB";
	public final static String file_path = SAVEPATH + "/File/";
	public final static String SAVE_DOUCUMENT_FILE_PATH = SAVEPATH + "/document/";
	public final static String SAVE_FJ_FILE_PATH = SAVEPATH + "/fj/";
	public final static String SAVE_HEAD_PATH = SAVEPATH + "/face";
	public final static String SAVE_PHONE_PATH = SAVEPATH + "/photo";
	
	
	
	
	
	
	
}
