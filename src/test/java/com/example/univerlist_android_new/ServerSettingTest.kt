/*
 * Checks that Constants.BASE_URL is the server root plus /en/api/v2/, and that the app's own
 * Retrofit API reaches it, using country 219 as the sample.
 */
package com.example.univerlist_android_new

import com.example.univerlist_android_new.api.UniverlistApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerSettingTest {

    @Test
    fun appsOwnClientReachesTheServerThroughTheSetting() {
        // Starts the server once and sets univerlist.api.root, which the next line expects
        // BASE_URL to begin with.
        TestServer.server
        assertEquals(TestServer.server.root() + "/en/api/v2/", Constants.BASE_URL)
        // execute() runs synchronously on the test thread, so no looper idling is needed.
        val response = UniverlistApplication.getApi("en").getCountryDetail(219).execute()
        assertEquals(200, response.code())
        assertEquals("United Kingdom", response.body()!!.name)
    }
}
