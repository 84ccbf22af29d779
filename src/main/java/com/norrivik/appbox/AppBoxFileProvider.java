/*
 * Subclass of the support library FileProvider that adds no members, so it behaves exactly as
 * FileProvider.
 */
package com.norrivik.appbox;

import android.support.v4.content.FileProvider;

public class AppBoxFileProvider extends FileProvider {

}
