/*
 * Stand-in for the Getui push SDK's command result message. Plain stand-in: the app only
 * receives it as a parameter and reads nothing from it.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {

    public GTCmdMessage() {
    }
}
