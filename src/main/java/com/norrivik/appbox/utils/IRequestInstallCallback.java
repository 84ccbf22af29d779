/*
 * Callback with one method, request, which takes no arguments and returns nothing.
 */
package com.norrivik.appbox.utils;

public interface IRequestInstallCallback {
    void request();
}
