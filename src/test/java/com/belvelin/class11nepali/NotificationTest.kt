/*
 * Tests the messaging service. A message in notification form must become one posted notification
 * on MyNewNotificationChannel, whose tap intent opens MainActivity with the title, body and image
 * as extras. An image URL that downloads yields a big-picture notification, and one that cannot be
 * fetched still posts the plain form.
 */
package com.belvelin.class11nepali

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

class NotificationTest : AppTest() {

    private fun receive(imageUrl: String?, title: String = "New chapter"): Notification {
        val app = RuntimeEnvironment.getApplication()
        // Granted so posting is allowed on platform versions that require this runtime permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val data = Bundle().apply {
            // These gcm.n.* keys are where RemoteMessage reads a notification message's title,
            // body and image.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", title)
            putString("gcm.n.body", "Chapter 12 is out")
            if (imageUrl != null) putString("gcm.n.image", imageUrl)
        }
        service.onMessageReceived(RemoteMessage(data))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The image download may run off the main thread, so settle polls until a notification has
        // been posted, for at most five seconds.
        settle { manager.allNotifications.isNotEmpty() }
        // single fails the test unless exactly one notification is posted.
        return manager.allNotifications.single()
    }

    @Test
    fun messageBecomesNotificationThatOpensMainActivity() {
        val notification = receive(null)
        assertEquals("MyNewNotificationChannel", notification.channelId)
        assertEquals("New chapter", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Chapter 12 is out", notification.extras.getString(Notification.EXTRA_TEXT))
        // No template extra means that, without an image, the plain default style is used.
        assertNull(notification.extras.getString(Notification.EXTRA_TEMPLATE))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("New chapter", tap.getStringExtra("title"))
        assertEquals("Chapter 12 is out", tap.getStringExtra("body"))

        // receive calls single, so the second message must replace the first rather than post
        // beside it, and its tap intent must carry the new title.
        val second = receive(null, "Chapter 13")
        assertEquals("Chapter 13", shadowOf(second.contentIntent).savedIntent.getStringExtra("title"))
    }

    @Test
    fun imageUrlBecomesBigPictureWhenItDownloads() {
        // Serves a 4x4 PNG from a local HTTP server on a free port, so the download succeeds
        // without outside network access.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/image.png") { exchange ->
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val url = "http://localhost:${server.address.port}/image.png"
            val notification = receive(url)
            // The big-picture style is recorded by its class name in the template extra.
            assertEquals("android.app.Notification\$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE))
            assertEquals(url, shadowOf(notification.contentIntent).savedIntent.getStringExtra("image"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun failedImageStillPostsPlainNotification() {
        // A port just freed by a closed socket refuses the connection, so the image download
        // fails.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        val notification = receive("http://localhost:$closedPort/image.png")
        assertEquals("New chapter", notification.extras.getString(Notification.EXTRA_TITLE))
        assertNull(notification.extras.getString(Notification.EXTRA_TEMPLATE))
    }
}
