// Stand-in for the YY daemon client's DaemonServerInfo (not served by any registry): one registered server.
package com.yy.ent.clients.daemon;

import java.util.HashMap;
import java.util.Map;

public class DaemonServerInfo {
    /** ISP code to IP */
    public Map<Integer, String> ipList = new HashMap<>();
    public int port;
    public int groupId;
}
