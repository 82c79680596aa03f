/*
 * Stand-in for the Getui push SDK's pass-through message. Plain stand-in: the app only logs it
 * (toString) and reads nothing from it.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    public GTTransmitMessage() {
    }
}
