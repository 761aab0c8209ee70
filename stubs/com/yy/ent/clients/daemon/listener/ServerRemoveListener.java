// Stand-in for the YY daemon client's ServerRemoveListener (not served by any registry).
package com.yy.ent.clients.daemon.listener;

import com.yy.ent.clients.daemon.DaemonClient;
import com.yy.ent.clients.daemon.DaemonServerInfo;

public interface ServerRemoveListener {
    void handleEvent(DaemonServerInfo serverInfo, DaemonClient client);

    String listenSv();
}
