package com.zendavo.nullewbd.activity.groupcontrol;

/**
 * 组控添加组时选网关（GroupControlActivity 的请求 1）：就是本包的选网关滚轮 SetGroupHostActivity，
 * 返回 position（滚轮下标）和 hostCode（网关编码）。
 */
public class GroupControlHostActivity extends SetGroupHostActivity {
}
