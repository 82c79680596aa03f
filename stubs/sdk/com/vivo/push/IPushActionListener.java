/*
 * Stand-in for the vivo push SDK's action listener. Plain stand-in: state 0 means success.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
