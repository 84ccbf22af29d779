/*
 * Receives QuickInstall's server result: the "param" string, or an error code and message.
 */
package com.norrivik.quickinstall

interface QuickInstallCallback {

    fun onSuccess(data: String)

    fun onFail(code:Int, msg:String)
}
