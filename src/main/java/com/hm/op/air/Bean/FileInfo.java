/*
 * Serializable record of a file: an int type, its path and its name.
 */
package com.hm.op.air.Bean;

import java.io.Serializable;

public class FileInfo implements Serializable {
	public int type;
	public String filePath;
	public String fileName;
}
