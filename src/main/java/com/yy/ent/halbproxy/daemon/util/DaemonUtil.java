/*
 * Turns the stored daemon server string into ServerInfo entries, searches and prunes such lists by
 * ip and port, and connects a daemon client to a proxy. getDaemonConfig parses the comma-separated
 * ip:port text and, through isIPAdress, keeps only entries whose host part is a dotted IPv4
 * address. initDaemonConfig registers removal and arrival listeners built from the same proxy and
 * config, then subscribes the client with one filter.
 */
package com.yy.ent.halbproxy.daemon.util;

import com.yy.ent.clients.daemon.DaemonClient;
import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.ent.clients.s2s.SubFilter;
import com.yy.ent.commons.halbproxy.HALBProxy;
import com.yy.ent.commons.halbproxy.ServerInfo;
import com.yy.ent.halbproxy.daemon.DaemonServerArrivalListener;
import com.yy.ent.halbproxy.daemon.DaemonServerRemoveListener;
import com.yy.ent.halbproxy.daemon.HalbConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaemonUtil {
	
	private static Logger logger = LoggerFactory.getLogger(DaemonUtil.class);
	
	/**
	 * 判断ip、PORT是否存在于list中
	 * @param ip
	 * @param port
	 * @param list
	 * @return
	 */
	public static boolean isExistsInList(String ip, int port, List<ServerInfo> list){
		if(null == list){
			return false;
		}
		for(ServerInfo info : list){
			if(info.getPort() == port && info.getIp().equals(ip)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据ip与port，遍历删除列表元素
	 * @param ip
	 * @param port
	 * @param list
	 */
	public static void removeIfExistsInList(String ip, int port, List<ServerInfo> list){
		if(null == list){
			return;
		}
		for(int i=0;i<list.size();i++){
			if(list.get(i).getIp().equals(ip) && list.get(i).getPort() == port){
				list.remove(i);
				// Stepping i back after a removal means the next element, now shifted into slot i,
				// is checked too, so every copy of the ip and port pair is removed.
				i--;
			}
		}
	}
	
    
    public static List<ServerInfo> getDaemonConfig(XmlConfig xmlConfig) throws Exception{  
    	List<ServerInfo> storageServers = new ArrayList<ServerInfo>();
    	//获得daemon地址列表
    	String serverlist = xmlConfig.getKeyValue(ConfigUtil.SERVERS_FROM_DAEMON_CLIENT);
		if(StringUtils.isBlank(serverlist)){
			return storageServers;
		}
    	String[] servers = serverlist.trim().split(",");
		int i = 0;
		for(String serverInfo : servers){
			if(isIPAdress(serverInfo)){
				ServerInfo server = new ServerInfo();
				server.setIndex(i);
				server.setIp(serverInfo.split(":")[0]);
				server.setPort(Integer.parseInt(serverInfo.split(":")[1]));
				if(i == 0){
					server.setDefault(true);
				}
				storageServers.add(server);
				i++;
			}
		}
		return storageServers;
    }
    
    
   
    public static void initDaemonConfig(DaemonClient daemonClient,HALBProxy halbProxy, HalbConfig halbConfig) throws Exception{  

    	// A null client is only logged: no listeners are added and nothing is subscribed.
    	if(daemonClient == null){
			logger.warn("get daemonClient is null");
			return;
		}

		if(daemonClient != null){
			daemonClient.addServerRemoveListener(new DaemonServerRemoveListener<>(halbProxy, halbConfig));
			daemonClient.addServerArrivalListener(new DaemonServerArrivalListener<>(halbProxy, halbConfig));
	    	List<SubFilter> filters = new ArrayList<SubFilter>();
	    	SubFilter subFilter = new SubFilter(halbConfig.getServerName());
	    	subFilter.setS2sType(halbConfig.getS2sType());
	    	filters.add(subFilter);
	    	// The subscription asks for servers matching the configured server name and s2s type,
	    	// and both listeners are already attached when it is made.
	    	daemonClient.subscribe(filters);
		}else {
			logger.error("DaemonClient has not been initialize");
		}	
    }
    
    
    public static void initDaemonConfig(DaemonClientService daemonClientService,HALBProxy halbProxy, HalbConfig halbConfig) throws Exception{  
    	// A null service is passed on as a null client, which ends at the warning above.
    	initDaemonConfig(daemonClientService != null ? daemonClientService.getClient() : null, halbProxy, halbConfig);
    }

    private static boolean isIPAdress(String str) {
		if(str.indexOf(":") < 0){
			return false;
		}
        // Each of the four dot-separated parts must be 0 to 255 without leading zeros, or a single
        // *. Only the text before the first colon is tested, so the port is not checked here.
        Pattern pattern = Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");  
        return pattern.matcher(str.substring(0,str.indexOf(":"))).matches();  
    }
    
    
    
}
