/*
 * Reacts to a daemon event for a departed server by removing each of its IPs, paired with its
 * port, from the HALBProxy, whatever its ISP. If that leaves no available servers, the list is
 * rebuilt from a daemon snapshot through DaemonClientReadyImp.onReady, which also rewrites the
 * config file. Otherwise the remaining servers are logged.
 */
package com.yy.ent.halbproxy.daemon;

import com.yy.ent.clients.daemon.DaemonClient;
import com.yy.ent.clients.daemon.DaemonServerInfo;
import com.yy.ent.clients.daemon.listener.ServerRemoveListener;
import com.yy.ent.commons.halbproxy.HALBProxy;
import com.yy.ent.commons.halbproxy.ServerInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaemonServerRemoveListener<T> implements ServerRemoveListener {
    private static final Logger m_logger = LoggerFactory.getLogger(DaemonServerRemoveListener.class);

    private HALBProxy<T> proxyHalb;
    private HalbConfig halbConfig;

    public DaemonServerRemoveListener(HALBProxy<T> proxyHalb, HalbConfig halbConfig) {
        this.proxyHalb = proxyHalb;
        this.halbConfig = halbConfig;
    }

    @Override
    public void handleEvent(DaemonServerInfo serverInfo, DaemonClient client) {
        m_logger.info("server removed info: " + serverInfo);

        for(String ip : serverInfo.ipList.values()) {
            // Every IP is removed, including ones whose ISP is skipped on arrival, because the
            // snapshot fallback can put such addresses in the proxy list.
            proxyHalb.removeServer(new ServerInfo(ip, serverInfo.port));
        }

        //从可用服务器列表中获取整个可用列表
        List<ServerInfo> avail_list = proxyHalb.getAvailServers();

        //处于初始状态，可用列表为空，用SNAPSHOT接口恢复
        if (avail_list.isEmpty()) {
            new DaemonClientReadyImp<>(proxyHalb, halbConfig).onReady(client);
            return;
        }

        testAvailServer();
        m_logger.info("remove server finish...");
    }

    public void testAvailServer() {
        List<ServerInfo> avail_list = proxyHalb.getAvailServers();
        m_logger.info("++++++++avail info size :" + avail_list.size());
        for (ServerInfo si : avail_list) {
            m_logger.info("++++++++++++avail info, ip :" + si.getIp() + " port :" + si.getPort());
        }
    }

    public String listenSv() {

        return halbConfig.getServerName();
    }
}
