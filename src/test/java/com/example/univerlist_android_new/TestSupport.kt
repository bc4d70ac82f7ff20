package com.example.univerlist_android_new

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stand-in server, started once for the test run, with the app pointed at it. */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("univerlist.api.root", it.root()) }
    }
}

/** Runs the main looper until [condition] holds; answers from the server arrive on other threads. */
fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("not reached within $timeoutMs ms")
        Thread.sleep(20)
    }
}
