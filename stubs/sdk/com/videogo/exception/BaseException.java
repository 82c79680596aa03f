/*
 * Stand-in for the Ezviz open SDK's com.videogo.exception.BaseException, the checked error of
 * its calls. Plain stand-in: a message and an error code.
 */
package com.videogo.exception;

public class BaseException extends Exception {

    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
