/*
 * Loads the module's settings from a JSON file under the base folder and resolves its relative
 * folders against that base. Gson fills a ConfigManager built through its no-argument constructor,
 * so keys missing from the file keep the field defaults. base is set afterwards because Gson skips
 * transient fields.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * 模块配置：读取 base 下的 config/onlyoffice.json，文件或其中某项缺失时取单节点的默认值。
 */
public class ConfigManager {

	public static final String CONFIG_FILE = "config/onlyoffice.json";

	/** "true" 时启动 RMI 服务并把索引同步到其他节点 */
	private String rmi = "false";

	private String rmiPort = "1099";

	/** 逗号分隔的地址，非空时只有其中的地址可以取文件 */
	private String ipWhiteList = "";

	private String searchIndexCreate = "true";

	/** 文档保存处理完成后通知的地址，空时不通知 */
	private String callbackUrl = "";

	/** 文档历史版本所在目录，相对路径相对于 base */
	private String storagePath = "storage";

	/** 全文索引目录，相对路径相对于 base */
	private String indexPath = "index";

	private transient String base;

	/**
	 * The file is read again on every call, and the other helpers call init for each use, so an
	 * edited file takes effect on the next call.
	 */
	public static ConfigManager init(String base) throws IOException {
		File file = new File(base, CONFIG_FILE);
		ConfigManager config = file.exists()
				? new Gson().fromJson(FileUtils.readFileToString(file, StandardCharsets.UTF_8), ConfigManager.class)
				: new ConfigManager();
		config.base = base;
		return config;
	}

	private String path(String path) {
		File file = new File(path);
		// Example: with base /srv, "storage" gives /srv/storage, while "/data/store" is already
		// absolute and stays as it is.
		return (file.isAbsolute() ? file : new File(base, path)).getAbsolutePath();
	}

	public String getRmi() {
		return rmi;
	}

	public String getRmiPort() {
		return rmiPort;
	}

	public String getIpWhiteList() {
		return ipWhiteList;
	}

	public String getSearchIndexCreate() {
		return searchIndexCreate;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getStoragePath() {
		return path(storagePath);
	}

	public String getIndexPath() {
		return path(indexPath);
	}
}
