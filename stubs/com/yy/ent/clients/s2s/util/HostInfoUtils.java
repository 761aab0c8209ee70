// Stand-in for the YY s2s client's HostInfoUtils (not served by any registry). This host's ISP codes
// come from the system property hostinfo.isps (comma-separated, e.g. 1,2), read at each call.
package com.yy.ent.clients.s2s.util;

import java.util.Arrays;

public class HostInfoUtils {
    public static boolean ispExist(int isp) {
        String isps = System.getProperty("hostinfo.isps", "");
        return Arrays.stream(isps.split(",")).map(String::trim).anyMatch(String.valueOf(isp)::equals);
    }
}
