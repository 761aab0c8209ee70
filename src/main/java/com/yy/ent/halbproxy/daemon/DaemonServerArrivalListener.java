/*
 * Reacts to a daemon event announcing a server for the configured service. If the proxy has no
 * available servers yet, it rebuilds the whole list from a daemon snapshot through
 * DaemonClientReadyImp.onReady instead of adding one server. Otherwise it adds each IP of the
 * arriving server, with its port, when the server's group matches, the address is not already
 * available and its ISP key passes HostInfoUtils.ispExist. It then logs the resulting available
 * list.
 */
package com.yy.ent.halbproxy.daemon;

import com.yy.ent.clients.daemon.DaemonClient;
import com.yy.ent.clients.daemon.DaemonServerInfo;
import com.yy.ent.clients.daemon.listener.ServerArrivalListener;
import com.yy.ent.clients.s2s.util.HostInfoUtils;
import com.yy.ent.commons.halbproxy.HALBProxy;
import com.yy.ent.commons.halbproxy.ServerInfo;
import com.yy.ent.halbproxy.daemon.util.DaemonUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaemonServerArrivalListener<T> implements ServerArrivalListener {
    private static final Logger m_logger = LoggerFactory.getLogger(DaemonServerArrivalListener.class);

    private HALBProxy<T> proxyHalb;
    private HalbConfig halbConfig;

    public DaemonServerArrivalListener(HALBProxy<T> proxyHalb, HalbConfig halbConfig) {
        this.proxyHalb = proxyHalb;
        this.halbConfig = halbConfig;
    }

    @Override
    public void handleEvent(DaemonServerInfo serverInfo, DaemonClient client) {
        m_logger.info("++++++++clients.m_roomId :" + client.getGroupId() + " serverInfo.groupId :" + serverInfo.groupId + " srvName: " + halbConfig.getServerName());
        int groupId = halbConfig.getGroupId();
        // A configured groupId of 0 falls back to the client's group, so arrivals are then matched
        // against that group.
        if(groupId == 0){
            groupId = client.getGroupId();
        }
        //从可用服务器列表中获取整个可用列表
        List<ServerInfo> avail_list = proxyHalb.getAvailServers();

        //处于初始状态，可用列表为空，用SNAPSHOT接口恢复
        if (avail_list.isEmpty()) {
            new DaemonClientReadyImp<>(proxyHalb, halbConfig).onReady(client);
            return;
        }

        //如果可用列表为空，或者，指定了groupId，并且arrival server的groupId和该组一样
        if (avail_list.isEmpty() || !avail_list.isEmpty() && groupId == serverInfo.groupId) {
            for(Map.Entry<Integer, String> ip :serverInfo.ipList.entrySet()) {
                // Skipping addresses already in the list keeps a repeated arrival event from
                // adding the same IP and port twice. Unlike the snapshot path, there is no
                // fallback that admits unknown ISPs.
                if (DaemonUtil.isExistsInList(ip.getValue(), serverInfo.port, avail_list) || !HostInfoUtils.ispExist(ip.getKey())) {
                    continue;
                }
                ServerInfo newAvailServer = new ServerInfo();
                newAvailServer.setIp(ip.getValue());
                newAvailServer.setPort(serverInfo.port);
                proxyHalb.addServer(newAvailServer);
            }
        }

        testAvailServer();
        m_logger.info("add arrival server finish...");
    }

    public void testAvailServer() {
        List<ServerInfo> avail_list = proxyHalb.getAvailServers();
        m_logger.info("++++++++avail info size :" + avail_list.size());
        for (ServerInfo si : avail_list) {
            m_logger.info("+++++++++avail info, ip :" + si.getIp() + " port :" + si.getPort());
        }
    }

    @Override
    public String listenSv() {

        return halbConfig.getServerName();
    }
}
