/*
 * Receives the GPU renderer and vendor strings once a GL surface exists.
 */
package com.norrivik.quickinstall

interface GLCreatedListener {
    fun onSuccess(gpu: String, gpuv: String)
}
