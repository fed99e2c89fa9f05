package com.ellaza.mapdal;

/**
 * One file inside the package: its asset name and where its bytes lie in the APK.
 */
public class MapResFile {
	public String fileName;
	/**
	 * offset and length together locate this file's bytes within the APK.
	 */
	public long offset;
	public long length;
}
