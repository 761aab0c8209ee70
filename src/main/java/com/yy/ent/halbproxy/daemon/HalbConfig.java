/*
 * Holds the settings used by the daemon snapshot and listener classes: the service name and group
 * used to query and filter daemon servers, the path of the file the server list is written to, and
 * sizing and timeout values. The eight- and nine-argument constructors replace a zero size or
 * timeout with its DEFAULT_ constant. The four-argument constructor and the setters store values
 * as given, so any number not set stays 0.
 */
package com.yy.ent.halbproxy.daemon;

public class HalbConfig {
    public static final int DEFAULT_MAX_ACTIVE = 100;
    public static final int DEFAULT_MIN_IDLE = 50;
    public static final int DEFAULT_MAX_IDLE = 200;
    public static final int DEFAULT_TIMEOUT = 10000;//10 seconds
    public static final int DEFAULT_CTIMEOUT = 1000; //ms
    private String configPath;
    private int maxActive;
    private int minIdle;
    private int maxIdle;
    private int timeout;
    private String serverName;
    /**
     * DaemonServerArrivalListener treats 0 as no group and then matches arrivals against the
     * client's own group.
     */
    private int groupId;
    private int s2sType;

    //------连接超时(毫秒)
    private int ctimeout;

    public HalbConfig() {
    }

    /**
     * Zero fields take their defaults, but ctimeout is not a parameter here and stays 0. For
     * example, (path, 0, 10, 0, 0, name, 1, 2) yields maxActive 100, minIdle 10, maxIdle 200,
     * timeout 10000 and ctimeout 0.
     */
    public HalbConfig(String configPath, int maxActive, int minIdle, int maxIdle, int timeout, String serverName, int groupId, int s2sType) {
        this.maxActive = maxActive == 0 ? DEFAULT_MAX_ACTIVE : maxActive;
        this.minIdle = minIdle == 0 ? DEFAULT_MIN_IDLE : minIdle;
        this.maxIdle = maxIdle == 0 ? DEFAULT_MAX_IDLE : maxIdle;
        this.timeout = timeout == 0 ? DEFAULT_TIMEOUT : timeout;
        this.serverName = serverName;
        this.groupId = groupId;
        this.configPath = configPath;
        this.s2sType = s2sType;
    }

    /**
     * Applies the same defaulting as the eight-argument form, plus ctimeout, where 0 becomes
     * DEFAULT_CTIMEOUT of 1000 ms.
     */
    public HalbConfig(String configPath, int maxActive, int minIdle, int maxIdle, int timeout, int ctimeout, String serverName, int groupId, int s2sType) {
        this.maxActive = maxActive == 0 ? DEFAULT_MAX_ACTIVE : maxActive;
        this.minIdle = minIdle == 0 ? DEFAULT_MIN_IDLE : minIdle;
        this.maxIdle = maxIdle == 0 ? DEFAULT_MAX_IDLE : maxIdle;
        this.timeout = timeout == 0 ? DEFAULT_TIMEOUT : timeout;
        this.ctimeout = ctimeout == 0 ? DEFAULT_CTIMEOUT : ctimeout;
        this.serverName = serverName;
        this.groupId = groupId;
        this.configPath = configPath;
        this.s2sType = s2sType;
    }

    /**
     * No defaults are applied here: maxActive, minIdle, maxIdle, timeout and ctimeout all stay 0
     * unless set later.
     */
    public HalbConfig(String configPath, String serverName, int groupId, int s2sType) {
        this.serverName = serverName;
        this.groupId = groupId;
        this.configPath = configPath;
        this.s2sType = s2sType;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getS2sType() {
        return s2sType;
    }

    public void setS2sType(int s2sType) {
        this.s2sType = s2sType;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public int getCtimeout() {
        return ctimeout;
    }

    public void setCtimeout(int ctimeout) {
        this.ctimeout = ctimeout;
    }

    @Override
    public String toString() {
        // ctimeout is not included in this text.
        return "HalbConfig{" +
                "configPath='" + configPath + '\'' +
                ", maxActive=" + maxActive +
                ", minIdle=" + minIdle +
                ", maxIdle=" + maxIdle +
                ", timeout=" + timeout +
                ", serverName='" + serverName + '\'' +
                ", groupId=" + groupId +
                ", s2sType=" + s2sType +
                '}';
    }
}
