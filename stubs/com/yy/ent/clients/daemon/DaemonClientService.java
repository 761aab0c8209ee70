// Stand-in for the YY daemon client's DaemonClientService (not served by any registry): holds the client.
package com.yy.ent.clients.daemon;

public class DaemonClientService {
    private final DaemonClient client;

    public DaemonClientService(DaemonClient client) {
        this.client = client;
    }

    public DaemonClient getClient() {
        return client;
    }
}
