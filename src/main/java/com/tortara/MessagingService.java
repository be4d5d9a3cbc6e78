/*
 * Handles incoming push messages. For each message with a notification payload, it pulls an
 * optional balance out of the body, hands that balance to the shared balance state on the main
 * thread, and posts a system notification with the message title and body. Messages without a
 * notification part are ignored here. A refreshed push token is saved to preferences and set as
 * the session's notify key.
 */
package com.tortara;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.tortara.Beans.ResponseString;
import com.tortara.base.BaseActivity;
import com.tortara.data.prefs.AppPreferencesHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Matches text such as "(BAL: 250.75)": an optional space after the colon, a number, an
     * optional "|", a further required digit group with optional decimals, then ")". Because of
     * that required group, a one-digit value such as "(BAL:5)" finds no match.
     */
    static String pattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";
    /** The balance found in the message being handled, or "" when its body carries none. */
    static String update_bal = "";

    public MessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {


            // Reset first so that a body without a balance never reuses the previous message's
            // value.
            update_bal = "";
            Pattern r = Pattern.compile(pattern);
            // A notification with a title but no body carries no balance.
            Matcher m = r.matcher(remoteMessage.getNotification().getBody() != null ? remoteMessage.getNotification().getBody() : "");
            if (m.find()) {

                // The whole match is kept and only its wrapper stripped, so "(BAL: 250.75)"
                // becomes " 250.75", keeping the space after the colon.
                update_bal = m.group();
                update_bal = update_bal.replace("(BAL:", "");
                update_bal = update_bal.replace(")", "");

            }
            // Posted to the main looper so that UpdateBalance runs on the UI thread; the handler
            // reads the static update_bal when it runs, not when the message is sent.
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if(update_bal!=null && !update_bal.isEmpty()) {
                        ResponseString.setBal(update_bal);
                        BaseActivity.UpdateBalance();
                    }

                }
            }.sendEmptyMessage(1);

            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }

    }


    /**
     * The new push token is stored under PREF_KEY_ACCESS_TOKEN (read at login) and becomes the
     * session's device key at once.
     */
    @Override
    public void onNewToken(String s) {

        BaseActivity.WriteLog("DevLog","Token refreshed");
        AppPreferencesHelper preferences = new AppPreferencesHelper(getBaseContext());
        preferences.setStrValue("PREF_KEY_ACCESS_TOKEN", s);
        ResponseString.setNotifyKey(s);
    }

    private void sendNotification(String messageBody, String title) {

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On Android 8 and later, the channel "1" is created before posting (creating an existing
        // channel again does nothing). The fixed id 1 means each new notification replaces the
        // previous one.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1")
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(sound)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int notificationId = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("1", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

}
