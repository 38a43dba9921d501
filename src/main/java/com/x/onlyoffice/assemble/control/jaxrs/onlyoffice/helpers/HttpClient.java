/*
 * Sends one JSON POST over HttpURLConnection and returns the reply text.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class HttpClient {

	/** POST JSON 文本，返回应答内容；应答不是 2xx 时抛出 IOException */
	public static String doPost(String url, String content) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Connecting and each read give up after 10 seconds, raising an IOException subclass.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(content.getBytes(StandardCharsets.UTF_8));
			}
			// HttpURLConnection throws an IOException here for a 4xx or 5xx status; the request
			// body has to be fully written before this read.
			try (InputStream in = connection.getInputStream()) {
				return IOUtils.toString(in, StandardCharsets.UTF_8);
			}
		} finally {
			// Runs on success and failure alike, releasing the connection.
			connection.disconnect();
		}
	}
}
