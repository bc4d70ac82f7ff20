/*
 * Feeds FCM messages to FirebaseNotificationService and checks where the resulting notification
 * leads. postedIntent builds a message with a fixed title and body plus one data key, calls
 * onMessageReceived directly, takes the newest notification from the NotificationManager shadow,
 * checks its title and returns the Intent inside its PendingIntent. The tests then check the
 * Intent's target activity for a url key and a universityQuestion key. For url, the test also
 * starts WebActivity from that Intent and checks the URL its WebView loaded.
 */
package com.example.univerlist_android_new

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.example.univerlist_android_new.service.FirebaseNotificationService
import com.example.univerlist_android_new.view.universityDetail.AskQuestion.AskUniversityActivity
import com.example.univerlist_android_new.view.web.WebActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    /** A notification message as FCM delivers it: title and body, plus the data keys. */
    private fun message(key: String, value: String) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "UniverList")
        putString("gcm.n.body", "Something new")
        // The data key is the only part that differs between the test messages, so it alone
        // decides the target.
        putString(key, value)
    })

    private fun postedIntent(key: String, value: String): android.content.Intent {
        // Only create() runs; onMessageReceived is then called by hand, as the FCM runtime would
        // call it.
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
        service.onMessageReceived(message(key, value))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Each call posts one more notification, so the last one belongs to this message; if none
        // was posted, last() throws NoSuchElementException.
        val notification = shadowOf(manager).allNotifications.last()
        // "android.title" is the Notification.EXTRA_TITLE key, so this checks that the message's
        // title reached the notification.
        assertEquals("UniverList", notification.extras.getString("android.title"))
        // savedIntent is the Intent the PendingIntent wraps, which is what a tap would launch.
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun urlMessageOpensWebActivityWhichLoadsTheUrl() {
        val url = "https://www.example.org/news"
        // The first Intent is discarded; only the second notification's Intent must carry the
        // newer URL.
        postedIntent("url", "https://www.example.org/older")
        val intent = postedIntent("url", url)   // a later push opens its own link, not the untapped earlier one
        assertEquals(WebActivity::class.java.name, intent.component!!.className)

        // Launching from the notification's own Intent passes its extra just as a tap would.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun universityQuestionMessageOpensAskUniversityActivity() {
        // Only the target activity is checked, not the extras the Intent carries.
        val intent = postedIntent("universityQuestion", "1")
        assertEquals(AskUniversityActivity::class.java.name, intent.component!!.className)
    }
}
