/*
 * An empty public class with a no-argument constructor, holding no state or behaviour.
 */
package com.zendavo.nullewbd;

@SuppressWarnings("unused")
public class DataBindingInfo {

    public DataBindingInfo() {
    }
}
