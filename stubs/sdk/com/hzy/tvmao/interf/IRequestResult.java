/*
 * Stand-in for the Kookong IR SDK's result callback (com.hzy.tvmao.interf.IRequestResult).
 */
package com.hzy.tvmao.interf;

public interface IRequestResult<T> {

    void onSuccess(String msg, T result);

    void onFail(Integer errorCode, String msg);
}
