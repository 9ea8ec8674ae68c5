/*
 * Serializable pair of strings: an image URL and the image's time.
 */
package com.hm.op.air.Bean.Air;

import java.io.Serializable;

public class ImgInfo implements Serializable {
	public String ImgUrl;
	public String ImgTime;
}
