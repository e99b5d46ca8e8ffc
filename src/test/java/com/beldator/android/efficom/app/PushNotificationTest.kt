/*
 * Feeds RemoteMessage instances to PushNotificationService and checks the posted notification and
 * what opens. A regular message posts on Channel-1 and starts NotificationActivity, which shows
 * title and body in a dialog and finishes on OK; the update message posts a notification but
 * starts nothing. The last test delivers intents to the running ContainerActivity through
 * onNewIntent and expects a dialog each time, with or without a title.
 */
package com.beldator.android.efficom.app

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.auth.clickInDialog
import com.beldator.android.efficom.auth.dialogTexts
import com.beldator.android.efficom.data.firebase.NotificationActivity
import com.beldator.android.efficom.data.firebase.PushNotificationService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

class PushNotificationTest : AppTestBase() {

    /**
     * The title and body go in the bundle keys that RemoteMessage reads its notification from.
     */
    private fun message(title: String, body: String) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", title)
        putString("gcm.n.body", body)
    })

    @Test
    fun pushMessageIsNotifiedAndShownInADialog() {
        val app = RuntimeEnvironment.getApplication()
        // create runs the service's onCreate without starting or binding it; onMessageReceived is
        // then called directly.
        val service = Robolectric.buildService(PushNotificationService::class.java).create().get()
        service.onMessageReceived(message("Dossier VN-24-0001", "Nouveau document reçu"))

        // single requires exactly one posted notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications.single()
        assertEquals("Channel-1", notification.channelId)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, opened.component!!.className)

        val activity = Robolectric.buildActivity(NotificationActivity::class.java, opened).setup().get()
        idle()
        assertTrue(dialogTexts().containsAll(listOf("Dossier VN-24-0001", "Nouveau document reçu")))
        clickInDialog("OK")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun updateMessageOpensNoDialog() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(PushNotificationService::class.java).create().get()
        // With this title and body the service posts a notification but no activity is started.
        service.onMessageReceived(message("Efficom", "Une mise à jour est disponible"))
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications.size)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun notificationsReachingTheOpenAppShowTheirDialog() {
        val activity = signIn()
        fun deliver(intent: Intent) {
            // onNewIntent is protected on Activity, so it is called by reflection, as the system
            // would for an activity already running.
            ReflectionHelpers.callInstanceMethod<Any>(activity, "onNewIntent", ClassParameter.from(Intent::class.java, intent))
            idle()
        }
        deliver(Intent(activity, activity.javaClass).putExtra("title", "Alerte").putExtra("body", "Premier message"))
        assertTrue(dialogTexts().containsAll(listOf("Alerte", "Premier message")))
        clickInDialog("OK")
        // a second one, without a title
        deliver(Intent(activity, activity.javaClass).putExtra("body", "Second message"))
        // The intent without a title still opens a dialog showing its body.
        assertTrue(dialogTexts().contains("Second message"))
    }
}
