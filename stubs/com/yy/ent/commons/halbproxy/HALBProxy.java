// Stand-in for the YY commons HALBProxy (not served by any registry): the proxy's list of available
// servers, thread-safe. T is the pooled client type of the real proxy; this stand-in keeps no pools.
package com.yy.ent.commons.halbproxy;

import java.util.ArrayList;
import java.util.List;

public class HALBProxy<T> {
    private final List<ServerInfo> availServers = new ArrayList<>();

    public synchronized void initServer(List<ServerInfo> servers) {
        availServers.clear();
        availServers.addAll(servers);
    }

    public synchronized void addServer(ServerInfo server) {
        availServers.add(server);
    }

    public synchronized void removeServer(ServerInfo server) {
        availServers.removeIf(s -> s.getPort() == server.getPort() && s.getIp().equals(server.getIp()));
    }

    public synchronized List<ServerInfo> getAvailServers() {
        return new ArrayList<>(availServers);
    }
}
