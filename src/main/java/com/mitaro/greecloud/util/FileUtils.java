package com.mitaro.greecloud.util;

public class FileUtils {

	/**
	 * The text after the last '.' of the file name, or "" when there is none.
	 */
	public static String getFileFormat(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		return dot <= fileName.lastIndexOf('/') ? "" : fileName.substring(dot + 1);
	}
}
