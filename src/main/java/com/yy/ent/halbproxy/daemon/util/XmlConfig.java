/*
 * Loads a properties file once, closing the stream even on failure, then answers lookups from
 * memory: a missing key gives null, and later edits to the file go unseen.
 */
package com.yy.ent.halbproxy.daemon.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取配置文件（properties格式），与ConfigUtil.replaceTxtByStr写回的格式一致
 */
public class XmlConfig {

	private Properties properties = new Properties();

	public XmlConfig(String path) throws IOException {
		try (InputStream input = new FileInputStream(path)) {
			properties.load(input);
		}
	}

	public String getKeyValue(String key) {
		return properties.getProperty(key);
	}
}
