/*
 * Static helpers that place a document's version folders under the configured storage folder, read
 * and write files through Commons IO, and find the host address. Every path lookup reads the
 * settings again through ConfigManager.init(Config.base()).
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.project.config.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 文档文件的读写与路径。文档的历史版本保存在 storagePath 下的 "文件名-hist/版本号" 目录中，其内容为 "prev"+扩展名 文件。
 */
public class DocumentManager {

	private static HttpServletRequest request;

	public static void Init(HttpServletRequest req) {
		request = req;
	}

	/** 文档某一历史版本所在的目录 */
	public static String getFilePathById(String fileName, String version) throws IOException {
		String storagePath = ConfigManager.init(Config.base()).getStoragePath();
		// Example: storage /srv/storage, fileName a.docx and version 2 give
		// /srv/storage/a.docx-hist/2.
		return storagePath + File.separator + fileName + "-hist" + File.separator + version;
	}

	public static byte[] readFileToByteArray(String path) throws IOException {
		return FileUtils.readFileToByteArray(new File(path));
	}

	/** 文件的文本内容按 charset 编码后的字节 */
	public static byte[] readFileToByte(String path, String charset) throws IOException {
		// The text is decoded and then encoded again in the same charset, so the result is the
		// text in that charset rather than the file's raw bytes.
		return FileUtils.readFileToString(new File(path), Charset.forName(charset)).getBytes(charset);
	}

	public static void writeStringToFile(String path, String text, String charset) throws IOException {
		FileUtils.writeStringToFile(new File(path), text, Charset.forName(charset));
	}

	public static long getFileSize(String path) {
		// For a folder, sizeOf adds up the sizes of everything inside it.
		return FileUtils.sizeOf(new File(path));
	}

	/** 给出的用户地址，没有时为本机地址；RMI 记录与 RMI 服务以本机地址为键 */
	public static String curUserHostAddress(String userAddress) throws IOException {
		// Null, empty and whitespace-only addresses all fall through to the local one.
		if (StringUtils.isNotBlank(userAddress)) {
			return userAddress;
		}
		return InetAddress.getLocalHost().getHostAddress();
	}
}
