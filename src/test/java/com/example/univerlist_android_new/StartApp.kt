package com.example.univerlist_android_new

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/**
 * The start command (README): runs the app under Robolectric, its host here. Starts the stand-in
 * server on 127.0.0.1 (port: -Dstub.port, default 8080), points the app at it, launches
 * SplashActivity, follows it to MainActivity, prints the screen's visible texts and writes a
 * screenshot to target/screenshots/main.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        TestServer.retrofitCallbacksOnMainThread()
        val server = StubServer.start(System.getProperty("stub.port", "8080").toInt())
        System.setProperty("univerlist.api.root", server.root())
        println("stub server on ${server.root()}")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().get()
        val progress = main.findViewById<View>(R.id.progress_home)
        try {
            waitUntil(30000) { progress == null || !progress.isShown }
        } catch (e: AssertionError) {
            println("(the Home tab was still loading after 30 s)")
        }

        println("== ${main.javaClass.simpleName}: visible texts ==")
        printTexts(main.window.decorView)

        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/main.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
        server.stop()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
