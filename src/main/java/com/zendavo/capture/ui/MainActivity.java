/*
 * Declares a class whose only member is one private LiveMultiCapture field, which is not assigned
 * here.
 */
package com.zendavo.capture.ui;

public class MainActivity {
    private LiveMultiCapture capture;
}
