/*
 * Fixed integer ids for bindable data-binding properties; each name gets its own small number, and
 * 0 stands for every property at once.
 */
package com.zendavo.render;

public class BR {
  public static final int _all = 0;

  public static final int isCheckVideoMute = 1;

  public static final int isCheckVideoShow = 2;

  public static final int data = 3;

  public static final int isCall = 4;

  public static final int isCheckVideoAmp = 5;

  public static final int type = 6;

  public static final int callInfo = 7;

  public static final int present = 8;

  public static final int mainViewModel = 9;
}
