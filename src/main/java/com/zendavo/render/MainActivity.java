/*
 * Declares an empty MainActivity class with no fields or methods.
 */
package com.zendavo.render;

public class MainActivity {}
