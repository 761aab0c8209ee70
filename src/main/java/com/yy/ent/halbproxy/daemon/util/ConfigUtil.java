/*
 * Rewrites the daemon server list stored under one key of a properties file, and formats server
 * lists as the comma-separated ip:port text kept under that key. replaceTxtByStr reads the whole
 * file, logs every entry before and after the change, and writes it back in place. convert2String
 * produces text in the format that DaemonUtil.getDaemonConfig later splits apart.
 */
package com.yy.ent.halbproxy.daemon.util;

import com.yy.ent.commons.halbproxy.ServerInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigUtil {
	
    /**
     * Property key written here and read back by DaemonUtil.getDaemonConfig.
     */
    public static final String SERVERS_FROM_DAEMON_CLIENT = "servers_from_daemon_client";
    
    private static Logger m_logger = LoggerFactory.getLogger(ConfigUtil.class);
    
    private static void print(Properties prop){
    	if(prop != null){
    		Set<Map.Entry<Object, Object>> set = prop.entrySet();
    		for(Map.Entry<Object, Object> entry:set){
    			m_logger.info("replace config:"+entry.getKey()+","+entry.getValue());
    		}
    	}
    }
    
    /**
     * 将properties文件中的servers_from_daemon_client替换为replaceStr
     * @param replaceStr 新的服务器列表
     * @param path properties文件路径
     * @throws Exception
     */
    public static void replaceTxtByStr(String replaceStr, String path) throws Exception {
    	InputStream input = null;
    	OutputStream output = null;
		try {
			File file = new File(path);
			input = new FileInputStream(file);
			Properties  pro  =  new Properties();
			pro.load(input);

			m_logger.info("replace config start ");
			print(pro);
			
			pro.setProperty(SERVERS_FROM_DAEMON_CLIENT, replaceStr);
			
			// The input stream is still open at this point and is closed only in the finally
			// block. store rewrites the file with just the key/value pairs and the header that
			// Properties.store adds, so the original file's comments and line order are not kept.
			output = new FileOutputStream(file);
			pro.store(output,"");
			
			m_logger.info("replace config end ");
			print(pro);
		} catch (Exception e) {
			// The failure is logged and then rethrown, so the caller still sees it, and the
			// finally block closes both streams either way.
			m_logger.info("replaceTxtByStr error", e);
			throw e;
		}finally{
			if(input != null){
				try {
					input.close();
				} catch (Exception e) {
					m_logger.error("InputStream close error:", e);
				}
			}
			if(output != null){
				try {
					output.close();
				} catch (Exception e) {
					m_logger.error("OutputStream close error:", e);
				}				
			}
		}
    }
    
    
    public static String convert2String(List<ServerInfo> infos) {
        StringBuilder sb = new StringBuilder();
        for(ServerInfo serverInfo : infos) {
            try {
                sb.append(serverInfo.getIp()+":"+serverInfo.getPort()+",");
            } catch (Exception ex) {
                m_logger.error("fail to convert server info to string due to : ", ex);
            }
        }
        if(sb.length() == 0) {
            return "";
        } else {
            return sb.substring(0, sb.length() - 1);
        }
    }
}
