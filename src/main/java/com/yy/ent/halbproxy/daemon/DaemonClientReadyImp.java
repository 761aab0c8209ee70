/*
 * Builds the proxy's server list from a daemon snapshot. onReady asks the daemon client for
 * servers with the configured name and group, and turns each (ISP, IP) entry into a ServerInfo
 * that carries the server's port. It passes the list to HALBProxy.initServer and writes it to the
 * config file. Entries whose ISP key fails HostInfoUtils.ispExist are skipped, unless that would
 * leave the list empty. The listeners in this package call onReady on a fresh instance whenever
 * the proxy's available list is empty.
 */
package com.yy.ent.halbproxy.daemon;

import com.yy.ent.clients.daemon.DaemonClient;
import com.yy.ent.clients.daemon.DaemonServerInfo;
import com.yy.ent.clients.daemon.IDaemonClientReady;
import com.yy.ent.clients.s2s.util.HostInfoUtils;
import com.yy.ent.commons.halbproxy.HALBProxy;
import com.yy.ent.commons.halbproxy.ServerInfo;
import com.yy.ent.halbproxy.daemon.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaemonClientReadyImp<T> implements IDaemonClientReady {
    private static final Logger m_logger = LoggerFactory.getLogger(DaemonClientReadyImp.class);

    /**
     * Set only at the end of an onReady that found servers, so a null or empty daemon reply keeps
     * isFinish reporting false even after the client confirms registration.
     */
    private volatile boolean isFinish;
    private HALBProxy<T> proxyHalb;
    private HalbConfig halbConfig;

    public DaemonClientReadyImp(HALBProxy<T> proxyHalb, HalbConfig halbConfig) {
        this.proxyHalb = proxyHalb;
        this.halbConfig = halbConfig;
    }

    private void printDaemons(List<ServerInfo> list) {
        m_logger.info("----servers size from daemon is: " + list.size());
        for (ServerInfo serverInfo : list) {
            m_logger.info("ip is: " + serverInfo.getIp() + ", port is: " + serverInfo.getPort());
        }
    }

    @Override
    public void onReady(DaemonClient client) {
        List<DaemonServerInfo> serversFromDaemon = client.getServiceByNameFilter(halbConfig.getServerName(), halbConfig.getGroupId());
        //检测拿到的serverinfo是否正常
        if(serversFromDaemon == null || serversFromDaemon.size() == 0) {
            m_logger.error("get daemond list null, srvName :" + halbConfig.getServerName());
            return;
        }
        m_logger.info("---------get daemond info size:" + serversFromDaemon.size());
        // The capacity is the daemon server count, but each server adds one entry per accepted ISP
        // in its ipList, so the list can grow past it.
        List<ServerInfo> servers = new ArrayList<>(serversFromDaemon.size());
        for (DaemonServerInfo ds : serversFromDaemon) {
            for(Map.Entry<Integer, String> ip : ds.ipList.entrySet()) {
                if(HostInfoUtils.ispExist(ip.getKey())){
                    servers.add(createServerInfo(ip.getValue(),ds.port));
                    m_logger.info("add server,isp:"+ip.getKey()+",ip:"+ip.getValue()+",port:"+ds.port);
                }else{
                    m_logger.info("ignore server,isp:"+ip.getKey()+",ip:"+ip.getValue()+",port:"+ds.port);
                }
            }
        }
        // no server with a known ISP: fall back to all servers
        if(servers.isEmpty()){
            m_logger.info("servers is empty");
            for (DaemonServerInfo ds : serversFromDaemon) {
                for (Map.Entry<Integer, String> ip : ds.ipList.entrySet()) {
                    servers.add(createServerInfo(ip.getValue(), ds.port));
                }
            }
            m_logger.info("servers 's size is " + servers.size());
        }
        printDaemons(servers);
        // The proxy is updated before the file write, so a failing write is only logged and still
        // leaves the proxy initialised and isFinish set.
        proxyHalb.initServer(servers);

        try {
            String serverStr = ConfigUtil.convert2String(servers);
            if(serverStr != null && !serverStr.isEmpty()){
                ConfigUtil.replaceTxtByStr(serverStr, halbConfig.getConfigPath());
            }
        } catch (Exception e) {
            m_logger.error("update server list from daemon clients failed! " + e);
        }

        this.isFinish = true;
    }

    @Override
    public boolean isFinish(DaemonClient client) {
        return client.m_registerConfirmFlag && isFinish;
    }

    private ServerInfo createServerInfo(String ip, int port){
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setIp(ip);
        serverInfo.setPort(port);
        return  serverInfo;
    }
}
