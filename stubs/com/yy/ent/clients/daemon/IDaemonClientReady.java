// Stand-in for the YY daemon client's IDaemonClientReady (not served by any registry).
package com.yy.ent.clients.daemon;

public interface IDaemonClientReady {
    void onReady(DaemonClient client);

    boolean isFinish(DaemonClient client);
}
