// Stand-in for the YY DaemonClient (not served by any registry). The daemon server is not rebuilt: its
// registry is held in memory, and serverArrive / serverRemove play its push to the subscribed listeners.
package com.yy.ent.clients.daemon;

import com.yy.ent.clients.daemon.listener.ServerArrivalListener;
import com.yy.ent.clients.daemon.listener.ServerRemoveListener;
import com.yy.ent.clients.s2s.SubFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DaemonClient {
    public volatile boolean m_registerConfirmFlag;

    private final int groupId;
    private final Map<String, List<DaemonServerInfo>> registry = new HashMap<>();
    private final Set<String> subscribed = new HashSet<>();
    private final List<ServerArrivalListener> arrivalListeners = new CopyOnWriteArrayList<>();
    private final List<ServerRemoveListener> removeListeners = new CopyOnWriteArrayList<>();

    public DaemonClient(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void addServerArrivalListener(ServerArrivalListener listener) {
        arrivalListeners.add(listener);
    }

    public void addServerRemoveListener(ServerRemoveListener listener) {
        removeListeners.add(listener);
    }

    public synchronized void subscribe(List<SubFilter> filters) {
        for (SubFilter filter : filters) {
            subscribed.add(filter.getServerName());
        }
    }

    /** groupId 0 matches every group */
    public synchronized List<DaemonServerInfo> getServiceByNameFilter(String name, int groupId) {
        List<DaemonServerInfo> servers = new ArrayList<>();
        for (DaemonServerInfo server : registry.getOrDefault(name, new ArrayList<>())) {
            if (groupId == 0 || server.groupId == groupId) {
                servers.add(server);
            }
        }
        return servers;
    }

    public void serverArrive(String name, DaemonServerInfo server) {
        synchronized (this) {
            registry.computeIfAbsent(name, k -> new ArrayList<>()).add(server);
        }
        if (isSubscribed(name)) {
            for (ServerArrivalListener listener : arrivalListeners) {
                if (name.equals(listener.listenSv())) {
                    listener.handleEvent(server, this);
                }
            }
        }
    }

    public void serverRemove(String name, DaemonServerInfo server) {
        synchronized (this) {
            registry.getOrDefault(name, new ArrayList<>())
                    .removeIf(s -> s.port == server.port && s.ipList.equals(server.ipList));
        }
        if (isSubscribed(name)) {
            for (ServerRemoveListener listener : removeListeners) {
                if (name.equals(listener.listenSv())) {
                    listener.handleEvent(server, this);
                }
            }
        }
    }

    public boolean start(IDaemonClientReady ready) {
        m_registerConfirmFlag = true;
        ready.onReady(this);
        return ready.isFinish(this);
    }

    private synchronized boolean isSubscribed(String name) {
        return subscribed.contains(name);
    }
}
