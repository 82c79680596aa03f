/*
 * com.weigan.loopview（滚轮选择控件）中 OnItemSelectedListener 的替身（stand-in），为本应用而写：
 * 用户在 LoopView 上选定一项时回调，参数是该项的序号。
 */
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
