/*
 * Stand-in for the SmartLink Wi-Fi setup library's found-module record
 * com.example.smartlinklib.ModuleInfo. Plain stand-in: the values passed in.
 */
package com.example.smartlinklib;

public class ModuleInfo {

    private final String mac;
    private final String moduleIP;
    private final String mid;

    public ModuleInfo(String mac, String moduleIP, String mid) {
        this.mac = mac;
        this.moduleIP = moduleIP;
        this.mid = mid;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }

    public String getMid() {
        return mid;
    }

    @Override
    public String toString() {
        return "ModuleInfo{mac=" + mac + ", ip=" + moduleIP + ", mid=" + mid + "}";
    }
}
