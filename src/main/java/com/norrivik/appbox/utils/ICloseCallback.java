/*
 * Callback with one method, close, which takes no arguments and returns nothing.
 */
package com.norrivik.appbox.utils;

public interface ICloseCallback {
    void close();
}
