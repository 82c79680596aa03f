/*
 * Stand-in for the Ezviz UI kit's play error com.ezvizuikit.open.EZUIError. Plain stand-in: an
 * error string such as "UE101".
 */
package com.ezvizuikit.open;

public class EZUIError {

    private final String errorString;

    public EZUIError(String errorString) {
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }
}
