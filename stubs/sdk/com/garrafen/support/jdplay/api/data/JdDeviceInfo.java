/*
 * Stand-in for the speaker SDK's device record com.garrafen.support.jdplay.api.data.JdDeviceInfo:
 * the values its callers read, set by the JdPlay stand-in.
 */
package com.garrafen.support.jdplay.api.data;

public class JdDeviceInfo {

    private String uuid;
    private String name;
    private String nickName;
    private String swRand;
    private int onlineStatus;
    private SoftwareInfo softwareInfo;

    public JdDeviceInfo(String uuid, String name, SoftwareInfo softwareInfo) {
        this.uuid = uuid;
        this.name = name;
        this.softwareInfo = softwareInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSwRand() {
        return swRand;
    }

    public void setSwRand(String swRand) {
        this.swRand = swRand;
    }

    /** 1 在线，0 离线 */
    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public SoftwareInfo getSoftwareInfo() {
        return softwareInfo;
    }

    public static class SoftwareInfo {

        private final String os;
        private String release;

        public SoftwareInfo(String os, String release) {
            this.os = os;
            this.release = release;
        }

        public String getOs() {
            return os;
        }

        public String getRelease() {
            return release;
        }

        public void setRelease(String release) {
            this.release = release;
        }

        @Override
        public String toString() {
            return os + " " + release;
        }
    }
}
