/*
 * Builds the fallback server list from the local config's server_host and server_port values: one
 * entry when both are non-blank, and none otherwise.
 */
package com.yy.ent.halbproxy.daemon.util;

import com.yy.ent.commons.halbproxy.ServerInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HalbUtil {
	
	private static Logger logger = LoggerFactory.getLogger(HalbUtil.class);

    public static List<ServerInfo> initLocalConfig(XmlConfig xmlConfig) throws Exception{ 
    	
    	logger.info("init serverInfo from default config...");
    	
    	List<ServerInfo> storageServers = new ArrayList<ServerInfo>();
    	ServerInfo server = new ServerInfo();
		//校验配置文件，host、port不能为空
		String host = xmlConfig.getKeyValue("server_host"); 			
		String port = xmlConfig.getKeyValue("server_port");
		if(StringUtils.isNotBlank(host) && StringUtils.isNotBlank(port)){
			// A non-numeric port throws NumberFormatException from Integer.valueOf. Unlike
			// getDaemonConfig, this sets no index or default flag on the entry.
			int nPort = Integer.valueOf(port);
			server.setIp(host);
			server.setPort(nPort);
			storageServers.add(server);
		}
		return storageServers;
    }

   

}
