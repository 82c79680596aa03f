package com.zendavo.nullewbd.utils;

/**
 * 服务器地址与 SharedPreferences 键名。
 * ROOT_URL/BASE_URL/TCP_URL 在 WelcomeActivity 与 SwitchServer 中按所选服务器改写。
 */
public class Constants {

    /** 默认服务器主机 */
    public static final String DEFAULT_HOST = "api.server.example";

    public static String ROOT_URL = "http://" + DEFAULT_HOST + ":8080/";

    public static String BASE_URL = ROOT_URL + "api/";

    /** 网关 TCP 服务 host:port */
    public static String TCP_URL = DEFAULT_HOST + ":9655";

    /** SP 键：自定义服务器主机 */
    public static final String CUSTOM_HOST = "custom_host";

    /** SP 键：当前所选服务器，"1" 为自定义 */
    public static final String CURRENT_SELECT_HOST = "current_select_host";

    /** 所选服务器的主机（TCP_URL 去掉端口）：呼叫服务（信令、通讯录、房间号、通话记录，端口 18000）与媒体服务（7781）也在这台主机上 */
    public static String host() {
        return TCP_URL.substring(0, TCP_URL.lastIndexOf(':'));
    }
}
