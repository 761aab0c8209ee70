/*
 * Runs the whole flow once on a temporary properties file and prints the proxy's available list
 * after each step. The file gives the local default server and the fallback list that seeds the
 * proxy. initDaemonConfig then ties the proxy and a HalbConfig to the daemon client. After that
 * come two arrivals, the ready snapshot from start, one more arrival and one removal. At the end
 * the file is read again to show the list the snapshot wrote back.
 */
package com.yy.ent.halbproxy.daemon;

import com.yy.ent.clients.daemon.DaemonClient;
import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.ent.clients.daemon.DaemonServerInfo;
import com.yy.ent.commons.halbproxy.HALBProxy;
import com.yy.ent.halbproxy.daemon.util.ConfigUtil;
import com.yy.ent.halbproxy.daemon.util.DaemonUtil;
import com.yy.ent.halbproxy.daemon.util.HalbUtil;
import com.yy.ent.halbproxy.daemon.util.XmlConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Runs every job of the library once: the caller's part, and the daemon's part through the DaemonClient stand-in.
 * mvn -q test-compile exec:java -Dhostinfo.isps=1
 */
public class HalbDaemonExample {

    public static void main(String[] args) throws Exception {
        File file = File.createTempFile("halb_demo", ".properties");
        // The file is only removed when the JVM exits, so it stays readable for the final re-read.
        file.deleteOnExit();
        String path = file.getPath();
        // Properties.load(InputStream) reads bytes as ISO 8859-1, so the lines are written in that
        // charset to load unchanged.
        Files.write(file.toPath(), Arrays.asList("server_host=127.0.0.1", "server_port=8000",
                "servers_from_daemon_client=127.0.0.1:8001,127.0.0.1:8002"), StandardCharsets.ISO_8859_1);
        XmlConfig xmlConfig = new XmlConfig(path);
        // The tests expect one server built from server_host and server_port, and an empty list if
        // either key is missing.
        System.out.println("local default server: " + ConfigUtil.convert2String(HalbUtil.initLocalConfig(xmlConfig)));
        HALBProxy<Object> proxy = new HALBProxy<>();
        proxy.initServer(DaemonUtil.getDaemonConfig(xmlConfig));
        print("fallback list", proxy);

        // The name must equal the one given to serverArrive and serverRemove; the tests expect
        // events under another name to leave the proxy alone.
        HalbConfig config = new HalbConfig(path, "halb_demo", 0, 1);
        DaemonClient client = new DaemonClient(1);
        DaemonUtil.initDaemonConfig(new DaemonClientService(client), proxy, config);

        client.serverArrive("halb_demo", server(1, "127.0.0.2", 8002));
        client.serverArrive("halb_demo", server(2, "127.0.0.3", 8003));
        print("after two arrivals", proxy);
        // The tests expect true and a filtered copy of the daemon's servers when it has any, false
        // and an untouched proxy when it has none.
        System.out.println("ready finished: " + client.start(new DaemonClientReadyImp<>(proxy, config)));
        print("after the snapshot", proxy);

        client.serverArrive("halb_demo", server(1, "127.0.0.4", 8004));
        print("after 127.0.0.4:8004 arrived", proxy);
        // The tests expect removal to match on IP and port, so a freshly built server with the
        // same address removes the earlier arrival.
        client.serverRemove("halb_demo", server(1, "127.0.0.2", 8002));
        print("after 127.0.0.2:8002 was removed", proxy);

        // A new XmlConfig is needed because the first one still holds the values loaded before the
        // snapshot rewrote the file.
        System.out.println("servers_from_daemon_client in the config file: "
                + new XmlConfig(path).getKeyValue(ConfigUtil.SERVERS_FROM_DAEMON_CLIENT));
    }

    /**
     * Builds a server with one IP under one ISP code; every demo server uses group 1, and the
     * tests expect a server of another group to be ignored.
     */
    private static DaemonServerInfo server(int isp, String ip, int port) {
        DaemonServerInfo server = new DaemonServerInfo();
        server.ipList.put(isp, ip);
        server.port = port;
        server.groupId = 1;
        return server;
    }

    private static void print(String step, HALBProxy<Object> proxy) {
        // convert2String joins the entries as ip:port separated by commas; getAvailServers gives a
        // copy, so printing does not hold the proxy's list.
        System.out.println(step + ": " + ConfigUtil.convert2String(proxy.getAvailServers()));
    }
}
