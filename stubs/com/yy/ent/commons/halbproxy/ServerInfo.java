// Stand-in for the YY commons HALB proxy's ServerInfo (not served by any registry): one server's address.
package com.yy.ent.commons.halbproxy;

public class ServerInfo {
    private String ip;
    private int port;
    private int index;
    private boolean isDefault;

    public ServerInfo() {
    }

    public ServerInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
