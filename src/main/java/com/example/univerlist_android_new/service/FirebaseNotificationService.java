/*
 * Receives Firebase Cloud Messaging pushes and turns them into a system notification.
 * onMessageReceived reads the url and universityQuestion data keys and builds an activity Intent
 * for each one present. It passes each Intent to sendNotification, which wraps it in a
 * PendingIntent, copies the notification title and body into instance fields through getContent,
 * and posts only if either field has text. Those fields are shared state written before each
 * display and read by createNotification, so getContent must run first. Every notification is
 * posted under id 0, so a newer one replaces the one shown.
 */
package com.example.univerlist_android_new.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.univerlist_android_new.MainActivity;
import com.example.univerlist_android_new.R;
import com.example.univerlist_android_new.view.universityDetail.AskQuestion.AskUniversityActivity;
import com.example.univerlist_android_new.view.web.WebActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

public class FirebaseNotificationService extends FirebaseMessagingService {
    /**
     * Channel id used by both the builder and the channel created on Android O and later; the two
     * must match for the notification to land in that channel.
     */
    private static final String NOTIFICATION_CHANNEL = "com.univerlist.app.notificationchannel";
    private static final String NOTIFICATION_GROUP = "com.univerlist.app.notificationgroup";
    private static final String TAG = "FirebaseNotificationSer";
    /**
     * Hold the title and body of the latest push that had them; a push without them leaves the
     * earlier values in place for this service instance.
     */
    private String titleText = "";
    private String bodyText = "";
    private String urlWeb = "";

    public FirebaseNotificationService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A push that carries both keys reaches sendNotification twice; since both post under id
        // 0, the question notification replaces the url one.
        Map<String, String> data = remoteMessage.getData();
        String URLPush = data.get("url");
        if (isNotNullAndEmpty(URLPush) ) {
            sendNotification(remoteMessage, createIntentForUrlPush(URLPush));
        }
        String universityQuestion = data.get("universityQuestion");
        if (isNotNullAndEmpty(universityQuestion)){
            sendNotification(remoteMessage, createIntentForQuestionPush(universityQuestion));

        }
    }

    /**
     * Called from onMessageReceived only with a non-empty url, so there it opens WebActivity and
     * passes the url under the extra key URLPush; MainActivity is the target only for null.
     */
    private Intent createIntentForUrlPush(String URLPush) {
        Intent intent;
        if (URLPush != null) {
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("URLPush", URLPush);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Only whether universityQuestion is non-null decides the target; the question text is not put
     * on the Intent.
     */
    private Intent createIntentForQuestionPush(String universityQuestion) {
        Intent intent;
        if (universityQuestion != null) {
            intent = new Intent(this, AskUniversityActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    private void sendNotification(RemoteMessage remoteMessage, Intent intent) {
        try {
            // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once;
            // FLAG_UPDATE_CURRENT gives a still pending one this push's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Must run before the content check, because createNotificationIfContentIsNotEmpty
            // reads the fields this call fills.
            this.getContent(remoteMessage);
            createNotificationIfContentIsNotEmpty(pendingIntent);

        } catch (Exception e) {
            // Any failure while building or posting is logged and swallowed, so onMessageReceived
            // still goes on to the second key.
            Log.e(TAG, "sendNotification: ", e);
        }
    }

    private void getContent(RemoteMessage remoteMessage) {
        this.getTitle(remoteMessage);
        this.getBody(remoteMessage);
    }

    private void getTitle(RemoteMessage remoteMessage) {
        // A data-only push or a null title leaves titleText unchanged.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getTitle() != null) {
            Log.e(TAG, "sendNotification:remoteMessage.getNotification().getTitle() != null ");
            titleText = remoteMessage.getNotification().getTitle();
        }
    }

    private void getBody(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            Log.e(TAG, "sendNotification: remoteMessage.getNotification().getBody() != null");
            bodyText = remoteMessage.getNotification().getBody();
        }
    }

    private void createNotificationIfContentIsNotEmpty(PendingIntent pendingIntent) {
        // Example: title "Hi" with body "" passes; both fields empty, as after only data-only
        // pushes, shows nothing.
        boolean isContentNotEmpty = isNotNullAndEmpty(titleText) || isNotNullAndEmpty(bodyText);
        if (isContentNotEmpty) {
            createNotification(pendingIntent);
        }
    }

    private void createNotification(PendingIntent pendingIntent) {

        // PRIORITY_MAX, DEFAULT_ALL and setSound govern display before Android O; from O on, the
        // channel's IMPORTANCE_HIGH and its settings apply instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL);
        notificationBuilder.setContentTitle(titleText);
        notificationBuilder.setContentText(bodyText);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setGroup(NOTIFICATION_GROUP);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setSmallIcon(R.drawable.logo);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        notificationBuilder.setShowWhen(true);
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // The accent color is set only on Lollipop and later; the small icon is the same in both
        // branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.logo);
            notificationBuilder.setColor(getResources().getColor(R.color.ColorWhiteLike));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.logo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence adminChannelName = "Univerlist Bildirim Kanalı";
            // The group and the channel are created on each notification; the group id ties the
            // channel to the builder's setGroup key.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            notificationChannel.setDescription("Find your dream university");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setSound(soundUri, audioAttributes);
            notificationChannel.setGroup(NOTIFICATION_GROUP);
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(NOTIFICATION_GROUP, "Univerlist"));
            Objects.requireNonNull(notificationManager).createNotificationChannel(notificationChannel);
        }

        // Fixed id 0: each notify replaces the notification already shown instead of adding
        // another.
        Objects.requireNonNull(notificationManager).notify(0, notificationBuilder.build());
    }

    /**
     * True only for a non-null, non-empty string; a string of spaces counts as non-empty.
     */
    private boolean isNotNullAndEmpty(String text) {
        return text != null && !text.equals("");
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
