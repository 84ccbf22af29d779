/*
 * Single-method callback whose onPermissionCheck returns a boolean result that the implementer
 * decides.
 */
package com.norrivik.appbox;

public interface IDownPermissionCheckCallback {
    boolean onPermissionCheck();
}
