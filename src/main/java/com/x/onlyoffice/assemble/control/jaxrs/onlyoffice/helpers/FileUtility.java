/*
 * Splits the extension off a file name.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

public class FileUtility {

	/** 文件扩展名，带点："a.docx" 为 ".docx"，没有扩展名时为 "" */
	public static String getFileExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// Case is kept and only the last dot counts: "a.tar.gz" gives ".gz", and "A.DOCX" gives
		// ".DOCX".
		return dot < 0 ? "" : fileName.substring(dot);
	}
}
