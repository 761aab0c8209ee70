/*
 * Unit checks for the helpers that read the fallback list and the local default server from a
 * properties file, and for the list match and remove helpers. Each config test writes its own
 * temporary file and compares results as the comma-joined ip:port text of convert2String.
 */
package com.yy.ent.halbproxy.daemon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.ent.commons.halbproxy.ServerInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerListUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call writes a new file in the temporary folder, so tests do not share values.
	 */
	private XmlConfig config(String... lines) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), Arrays.asList(lines));
		return new XmlConfig(file.getPath());
	}

	@Test
	public void fallbackListKeepsIpEntriesInOrderAndMarksTheFirstDefault() throws Exception {
		List<ServerInfo> servers = DaemonUtil.getDaemonConfig(config(
				"servers_from_daemon_client=127.0.0.1:8001,halb.local:8002,127.0.0.2,127.0.0.3:8003"));
		assertEquals("127.0.0.1:8001,127.0.0.3:8003", ConfigUtil.convert2String(servers));
		assertEquals(0, servers.get(0).getIndex());
		assertTrue(servers.get(0).isDefault());
		assertEquals(1, servers.get(1).getIndex());
		assertFalse(servers.get(1).isDefault());

		// A value that is only blank gives an empty list, not a broken entry.
		assertTrue(DaemonUtil.getDaemonConfig(config("servers_from_daemon_client= ")).isEmpty());
	}

	@Test
	public void localDefaultServerNeedsHostAndPort() throws Exception {
		List<ServerInfo> servers = HalbUtil.initLocalConfig(config("server_host=127.0.0.1", "server_port=8000"));
		assertEquals("127.0.0.1:8000", ConfigUtil.convert2String(servers));

		// Without server_port no default server is made.
		assertTrue(HalbUtil.initLocalConfig(config("server_host=127.0.0.1")).isEmpty());
	}

	@Test
	public void listHelpersMatchIpAndPort() {
		List<ServerInfo> list = new ArrayList<>(Arrays.asList(new ServerInfo("127.0.0.1", 8001),
				new ServerInfo("127.0.0.1", 8001), new ServerInfo("127.0.0.2", 8002), new ServerInfo("127.0.0.1", 8001)));
		// A match needs both IP and port, so the same IP with another port is not found.
		assertTrue(DaemonUtil.isExistsInList("127.0.0.2", 8002, list));
		assertFalse(DaemonUtil.isExistsInList("127.0.0.2", 8001, list));

		DaemonUtil.removeIfExistsInList("127.0.0.1", 8001, list);
		assertEquals("127.0.0.2:8002", ConfigUtil.convert2String(list));
		// An empty list gives an empty string, with no separator.
		assertEquals("", ConfigUtil.convert2String(Collections.<ServerInfo>emptyList()));
	}
}
