/*
 * Holds three permission name strings as public constants. They are grouped in the nested
 * permission class so other code can refer to them by name.
 */
package com.zendavo.nullewbd;

public final class Manifest {
  public static final class permission {
    public static final String nullewbd = "getui.permission.GetuiService.com.zendavo.nullewbd";
    public static final String nullepermission = "jdoe.permission.nullepermission";
    public static final String MIPUSH_RECEIVE = "com.zendavo.nullewbd.permission.MIPUSH_RECEIVE";
  }
}
