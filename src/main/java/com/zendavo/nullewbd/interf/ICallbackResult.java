/*
 * Declares a single callback that returns a result as an untyped Object, which the receiver must
 * cast itself.
 */
package com.zendavo.nullewbd.interf;

public interface ICallbackResult {

    public void OnBackResult(Object param);
}
