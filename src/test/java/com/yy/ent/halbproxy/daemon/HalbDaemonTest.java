/*
 * Checks that the proxy's available list follows the daemon client through the ready snapshot,
 * arrivals and removals. Each test gets a new properties file from the TemporaryFolder rule, and
 * setUp writes the same three keys to it and builds a HalbConfig on it. The ISPs this host counts
 * as its own come from the system property hostinfo.isps, which a test sets before the events it
 * filters. tearDown clears the property so it cannot leak into the next test. Lists are compared
 * as convert2String text, so their order matters.
 */
package com.yy.ent.halbproxy.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.yy.ent.clients.daemon.DaemonClient;
import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.ent.clients.daemon.DaemonServerInfo;
import com.yy.ent.commons.halbproxy.HALBProxy;
import com.yy.ent.commons.halbproxy.ServerInfo;
import com.yy.ent.halbproxy.daemon.util.ConfigUtil;
import com.yy.ent.halbproxy.daemon.util.DaemonUtil;
import com.yy.ent.halbproxy.daemon.util.XmlConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HalbDaemonTest {
    private static final String NAME = "halb_test";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String path;
    private HalbConfig config;
    /**
     * JUnit 4 creates a new instance for each test method, so each test starts with an empty
     * client and proxy.
     */
    private DaemonClient client = new DaemonClient(1);
    private HALBProxy<Object> proxy = new HALBProxy<>();

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList("server_host=127.0.0.1", "server_port=8000",
                "servers_from_daemon_client=127.0.0.1:8001"));
        path = file.getPath();
        config = new HalbConfig(path, NAME, 0, 1);
    }

    @After
    public void tearDown() {
        System.clearProperty("hostinfo.isps");
    }

    private static DaemonServerInfo server(int groupId, int port, Object... ispAndIp) {
        DaemonServerInfo server = new DaemonServerInfo();
        for (int i = 0; i < ispAndIp.length; i += 2) {
            server.ipList.put((Integer) ispAndIp[i], (String) ispAndIp[i + 1]);
        }
        server.port = port;
        server.groupId = groupId;
        return server;
    }

    private String avail(HALBProxy<Object> halbProxy) {
        return ConfigUtil.convert2String(halbProxy.getAvailServers());
    }

    @Test
    public void snapshotKeepsServersOnKnownIspsAndStoresThem() throws Exception {
        client.serverArrive(NAME, server(1, 8002, 1, "127.0.0.2", 2, "127.0.0.3"));
        client.serverArrive(NAME, server(1, 8004, 2, "127.0.0.4"));
        DaemonUtil.initDaemonConfig(new DaemonClientService(client), proxy, config);
        // The property is set after initDaemonConfig but before start, so the filter applies when
        // the snapshot is taken.
        System.setProperty("hostinfo.isps", "1");

        assertTrue(client.start(new DaemonClientReadyImp<>(proxy, config)));
        assertEquals("127.0.0.2:8002", avail(proxy));
        XmlConfig stored = new XmlConfig(path);
        assertEquals("127.0.0.2:8002", ConfigUtil.convert2String(DaemonUtil.getDaemonConfig(stored)));
        // Writing the list back must leave the other keys of the file unchanged.
        assertEquals("127.0.0.1", stored.getKeyValue("server_host"));
        assertEquals("8000", stored.getKeyValue("server_port"));

        System.clearProperty("hostinfo.isps");
        HALBProxy<Object> all = new HALBProxy<>();
        assertTrue(client.start(new DaemonClientReadyImp<>(all, config)));
        // With no ISP filter, every IP of every server is expected, with each IP paired with its
        // own server's port.
        assertEquals("127.0.0.2:8002,127.0.0.3:8002,127.0.0.4:8004", avail(all));

        HALBProxy<Object> none = new HALBProxy<>();
        // A new client has no registered servers, so the snapshot is expected to report not
        // finished and add nothing.
        assertFalse(new DaemonClient(1).start(new DaemonClientReadyImp<>(none, config)));
        assertTrue(none.getAvailServers().isEmpty());

        try {
            // Writing to a path that does not exist must throw FileNotFoundException rather than
            // return as if the list had been stored.
            ConfigUtil.replaceTxtByStr("127.0.0.2:8002", new File(folder.getRoot(), "missing").getPath());
            fail("a list that can't be stored must not pass as stored");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void arrivalAddsServersOfTheGroupOnKnownIsps() throws Exception {
        // A null client or service is expected to be accepted without an exception.
        DaemonUtil.initDaemonConfig((DaemonClient) null, proxy, config);
        DaemonUtil.initDaemonConfig((DaemonClientService) null, proxy, config);
        System.setProperty("hostinfo.isps", "1");
        // This server arrives before the listeners are set up, yet it is expected to come first in
        // the list below.
        client.serverArrive(NAME, server(1, 8003, 1, "127.0.0.3"));
        DaemonUtil.initDaemonConfig(new DaemonClientService(client), proxy, config);

        client.serverArrive(NAME, server(1, 8002, 1, "127.0.0.2"));
        assertEquals("127.0.0.3:8003,127.0.0.2:8002", avail(proxy));

        // This repeats an address already listed, so the test expects no second entry.
        client.serverArrive(NAME, server(1, 8002, 1, "127.0.0.2"));
        client.serverArrive(NAME, server(1, 8004, 1, "127.0.0.4"));
        // This is group 2, the next is ISP 3, which hostinfo.isps does not name, and the one after
        // is under another name; the test expects all three to be ignored.
        client.serverArrive(NAME, server(2, 8005, 1, "127.0.0.5"));
        client.serverArrive(NAME, server(1, 8006, 3, "127.0.0.6"));
        client.serverArrive("other", server(1, 8007, 1, "127.0.0.7"));
        assertEquals("127.0.0.3:8003,127.0.0.2:8002,127.0.0.4:8004", avail(proxy));
    }

    @Test
    public void removalDropsEachIpAndRefillsAnEmptyProxyFromTheDaemon() throws Exception {
        System.setProperty("hostinfo.isps", "1,2");
        DaemonServerInfo removed = server(1, 8002, 1, "127.0.0.2", 2, "127.0.0.3");
        client.serverArrive(NAME, removed);
        client.serverArrive(NAME, server(1, 8004, 1, "127.0.0.4"));
        DaemonUtil.initDaemonConfig(new DaemonClientService(client), proxy, config);
        proxy.initServer(Arrays.asList(new ServerInfo("127.0.0.2", 8002), new ServerInfo("127.0.0.3", 8002),
                new ServerInfo("127.0.0.9", 8009)));

        client.serverRemove(NAME, removed);
        // Both IPs of the removed server go, each paired with the server's single port 8002.
        assertEquals("127.0.0.9:8009", avail(proxy));

        client.serverRemove(NAME, server(1, 8009, 1, "127.0.0.9"));
        assertEquals("127.0.0.4:8004", avail(proxy));
    }
}
