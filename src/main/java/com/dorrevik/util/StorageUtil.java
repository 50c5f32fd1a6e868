/*
 * Returns the primary shared external storage root as reported by Environment.
 */
package com.dorrevik.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储目录
 */
public final class StorageUtil {

	/**
	 * @return 外部存储的根目录
	 */
	public static File getRootDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
