/*
 * Serializable record of strings: UID, phone number, creation time, city, position, info content,
 * picture URL and DZS.
 */
package com.hm.op.air.Bean;

import java.io.Serializable;

public class PhoneImgInfo implements Serializable {
	public String UID;
	public String PhoneNO;
	public String CreateTime;
	public String City;
	public String Position;
	public String InfoContent;
	public String PicUrl;
	public String DZS;
}
