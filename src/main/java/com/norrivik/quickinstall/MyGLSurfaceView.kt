/*
 * Provides a GLSurfaceView whose renderer reads the GPU renderer and vendor strings when its GL
 * surface is created. It stores them in companion fields shared by all instances and reports them
 * through the supplied GLCreatedListener. Nothing is drawn, because the change and frame callbacks
 * are empty.
 */
package com.norrivik.quickinstall

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.util.Log
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@SuppressLint("ViewConstructor")
class MyGLSurfaceView(context: Context?, onCreated: GLCreatedListener) :
    GLSurfaceView(context) {

    companion object {
        /**
         * Each instance's surface creation overwrites these values, and other code can read them
         * without holding a reference to the view.
         */
        var gpu: String = ""
        var gpuv: String = ""
    }

    init {
        Log.i("QuickInstall", "MyGLSurfaceView-init")

        holder.setFormat(PixelFormat.RGB_888)

        setRenderer(object : GLSurfaceView.Renderer {
            // Takes android.opengl.EGLConfig, so it is not a Renderer callback and is never invoked by GLSurfaceView
            fun onSurfaceCreated(gl: GL10, config: android.opengl.EGLConfig?) {
                try {
                    val renderer = (gl).glGetString(GL10.GL_RENDERER)
                    gpu = renderer + "111 "
                } catch (e: Exception) {
                    gpu = "oncreate Exception"
                    Log.e("QuickInstall", "setRenderer onSurfaceCreated: ", e)
                }
            }

            override fun onSurfaceCreated(gl: GL10, config: EGLConfig?) {
                Log.i("QuickInstall", "onSurfaceCreated , newdata = " + gl.glGetString(GL10.GL_RENDERER) + " , " + gl.glGetString(GL10.GL_VENDOR) + gl.glGetString(GL10.GL_VERSION) + " ," +
                        gl.glGetString(GL10.GL_EXTENSIONS) + " .")


                gpu = gl.glGetString(GL10.GL_RENDERER)
                gpuv = gl.glGetString(GL10.GL_VENDOR)

                // GLSurfaceView invokes this on its GL rendering thread rather than the main
                // thread, so a listener that touches views must switch threads.
                onCreated.onSuccess(gpu, gpuv)

            }

            override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
            }

            override fun onDrawFrame(gl: GL10) {
            }

        })

    }

}
