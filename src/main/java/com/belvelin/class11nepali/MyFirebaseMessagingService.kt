/*
 * Turns each incoming push message into a system notification, downloading an optional image
 * first. onMessageReceived creates the notification channel and then passes the message's title,
 * body and image URL to addNotification. addNotification starts a coroutine on the main thread and
 * suspends while getBitmapFromUrl downloads and decodes the image on the IO dispatcher. It then
 * posts a notification that opens MainActivity with the same fields as extras. CHANNEL_ID ties the
 * channel to the builder, and the fixed id 1 means each new message replaces the notification
 * already shown.
 */
package com.belvelin.class11nepali

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Used both to create the channel and to build the notification; on Android O and later the
     * two must match, or the posted notification has no channel to appear in.
     */
    val CHANNEL_ID = "MyNewNotificationChannel"

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val notification = message.notification
        val title = notification?.title
        val body = notification?.body
        // Becomes the text "null" when there is no image
        val imageUrl = notification?.imageUrl.toString()
        // Runs for every message: re-creating an existing channel ID keeps its importance but
        // updates its description, so the description ends up as the latest body.
        createNotificationChannel(body)
        addNotification(title, body, imageUrl)
    }

    fun addNotification(title: String?, body: String?, imageUrl: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            var bitmap: Bitmap? = null
            // Skips the download for a blank value or the text "null" from onMessageReceived;
            // "https" links also pass this prefix test.
            if (!imageUrl.isNullOrEmpty() && imageUrl.startsWith("http")) {
                // Suspends this main-thread coroutine while the download runs on IO, so the
                // notification is built only after the image is ready or has failed.
                bitmap = getBitmapFromUrl(imageUrl)
            }

            val builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.notif)
                .setColor(resources.getColor(R.color.purple_500))
                .setContentTitle(title ?: "")
                .setContentText(body ?: "")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)

            // If bitmap exists, show in BigPictureStyle and as largeIcon
            if (bitmap != null) {
                builder.setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                )
                builder.setLargeIcon(bitmap)
            }

            val intent = Intent(this@MyFirebaseMessagingService, MainActivity::class.java)
            if (title != null) intent.putExtra("title", title)
            if (body != null) intent.putExtra("body", body)
            // When called from onMessageReceived, imageUrl is never null, so this extra is always
            // added and holds "null" when the message had no image.
            if (imageUrl != null) intent.putExtra("image", imageUrl)

            // The request code is always 1 and FLAG_UPDATE_CURRENT is set, so a newer message
            // rewrites the extras of any pending intent still held by an older notification.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent.getActivity(
                    this@MyFirebaseMessagingService,
                    1,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                PendingIntent.getActivity(
                    this@MyFirebaseMessagingService,
                    1,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            builder.setContentIntent(pendingIntent)

            val notificationManager = NotificationManagerCompat.from(applicationContext)
            // From Android 13 posting needs the runtime POST_NOTIFICATIONS permission; without it
            // the notification is dropped with no log entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ActivityCompat.checkSelfPermission(
                        this@MyFirebaseMessagingService,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    notificationManager.notify(1, builder.build())
                }
            } else {
                notificationManager.notify(1, builder.build())
            }
        }
    }

    /**
     * Returns null instead of throwing on any failure, such as a malformed URL or a network error;
     * decodeStream also yields null when the bytes are not a decodable image. finally disconnects
     * on both the success path and the failure path.
     */
    private suspend fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            var connection: HttpURLConnection? = null
            try {
                val url = URL(imageUrl)
                connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val inputStream = connection.inputStream
                // use closes the stream after decoding, and the decoded bitmap becomes the value
                // of the try block.
                inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                Log.e("fcmBitmap", "Error loading bitmap", e)
                null
            } finally {
                connection?.disconnect()
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * Channels exist only from Android O, so older versions skip this step and rely on the
     * builder's priority alone.
     */
    private fun createNotificationChannel(body: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "NoteHub", NotificationManager.IMPORTANCE_HIGH)
            channel.description = body
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
