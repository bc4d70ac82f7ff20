package com.example.univerlist_android_new

import android.os.Looper
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stand-in server, started once for the test run, with the app pointed at it. */
object TestServer {
    val server: StubServer by lazy {
        // Retrofit answers Call.enqueue on the main thread only on Android (java.vm.name "Dalvik");
        // on the JVM it would answer on OkHttp's threads, where the app's callbacks touch views.
        System.setProperty("java.vm.name", "Dalvik")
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

private fun userPrefs() = PreferenceHelper.customPrefs(RuntimeEnvironment.getApplication(), "UNIVERLIST_APPLICATON_SHAREDPREFERENCES")

/** Signs a seeded user in on the server and leaves the app as a password sign-in does. */
fun signIn(username: String = "user1@example.com", password: String = "password123") {
    val body = RequestBody.create(MediaType.parse("application/json"), """{"username":"$username","password":"$password"}""")
    val request = Request.Builder().url(TestServer.server.root() + "/en/api/v2/user/login/").post(body).build()
    val json = OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    PreferenceHelper[userPrefs(), Constants.SharedPreferences.TOKEN] = json["token"].asString
    PreferenceHelper[userPrefs(), Constants.SharedPreferences.USER] = json["user"].toString()
    Constants.TOKEN = json["token"].asString
}

/** Leaves the app signed out. */
fun signOut() {
    PreferenceHelper[userPrefs(), Constants.SharedPreferences.TOKEN] = null
    PreferenceHelper[userPrefs(), Constants.SharedPreferences.USER] = null
    Constants.TOKEN = ""
}
