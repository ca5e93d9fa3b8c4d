/*
 * Turns incoming Firebase Cloud Messaging messages into status-bar notifications that open the
 * app's launch activity when tapped. onMessageReceived prefers the data payload: it records that
 * payload's type through PluginMisc and builds a custom-layout notification from two downloaded
 * images. Otherwise it falls back to the notification payload's title and body. Both paths share
 * the static pushId counter and the same channel, accent colour, raw sound and small icon. Images
 * are fetched over HTTP and scaled to the usable screen width reported by getScreenWidth.
 */
package com.pridelor.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import casino.legendary.cash.slots.android.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pridelor.commonlib.PluginMisc;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@SuppressWarnings({"SuspiciousMethodCalls", "unused"})
public class PushService extends FirebaseMessagingService {
  // Incremented once for each notification shown by either path, so every notification gets its
  // own notify id and PendingIntent request code. For example, the first two pushes use 0 and 1,
  // so the second does not replace the first. Being static, it restarts at 0 in a new process.
  private static int pushId = 0;
  private static final String TAG = "PUSH";

  @SuppressLint("LongLogTag")
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Log.d(TAG, "From: " + remoteMessage.getFrom());

    // A non-empty data payload wins even when a notification payload is also present; a message
    // with neither shows nothing.
    if (remoteMessage.getData().size() > 0) {
      Map<String, String> data = remoteMessage.getData();

      Log.d(TAG, "Message data payload: " + data);
      PluginMisc.setPushType(data.get("type"));
      showNotifyPush(data);

    } else if (remoteMessage.getNotification() != null) {
      RemoteMessage.Notification notification = remoteMessage.getNotification();
      Log.d(TAG, "Message data payload: " + notification);

      showNotifyPush(notification);
    }

  }

  /*
   * It's case for using data payload (data - JSONObject)
   * Note: notification payload (notification) can be used nicely too
   */
  private void showNotifyPush(Map<String, String> data) {
    String smallUrl = data.get("small_image_url");
    String bigUrl = data.get("big_image_url");

    if (smallUrl == null || smallUrl == "" || bigUrl == null || bigUrl == "") return;
    final Bitmap smallImg = getImageBitmap(smallUrl);
    final Bitmap bigImg = getImageBitmap(bigUrl);

    // Both images must be present or no notification is shown; a failed download makes
    // getImageBitmap return null.
    if (smallImg == null) return;
    if (bigImg == null) return;

    Intent in = getPackageManager().getLaunchIntentForPackage(getPackageName());
    // Without a launch activity there is nothing for a tap to open, so the push is dropped.
    if (in == null) return;

    // The type extra tells the opened activity which kind of push was tapped; CLEAR_TOP clears any
    // activities above an existing instance of it.
    in.putExtra("type", data.get("type"));
    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    int id = pushId++;
    // Using the unique id as the request code keeps each PendingIntent distinct, so UPDATE_CURRENT
    // cannot overwrite an earlier notification's type extra.
    PendingIntent pendingIntent = PendingIntent.getActivity(
        this, id, in, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // The big image fills the expanded layout and the small image the collapsed one; the empty
    // title and text leave these views as the visible content.
    RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.custom_push_layout);
    notificationView.setImageViewBitmap(R.id.notifyImage, bigImg);

    RemoteViews notificationViewMini = new RemoteViews(getPackageName(), R.layout.custom_push_layout_mini);
    notificationViewMini.setImageViewBitmap(R.id.notifyImageMini, smallImg);

    int notifyColor = getResources().getColor(R.color.colorAccent);
    Uri notifySound = getUriForSoundName(this, "push_message");
    String notifyChannelId = getString(R.string.default_notification_channel_id);

    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this, notifyChannelId)
        .setCustomBigContentView(notificationView)
        .setCustomContentView(notificationViewMini)
        .setContentTitle("")
        .setContentText("")
        .setSmallIcon(R.drawable.ic_stat_push_default)
        .setColor(notifyColor)
        .setSound(notifySound)
        .setPriority(Notification.PRIORITY_MAX)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);

    notificationManager.notify(id, notifyBuilder.build());
  }

  // Notification-only fallback: same tap intent, id counter, channel and styling as the data path,
  // but with the standard layout showing the payload's title and body and no type extra.
  private void showNotifyPush(RemoteMessage.Notification notification) {
    Intent in = getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (in == null) return;

    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    int id = pushId++;
    PendingIntent pendingIntent = PendingIntent.getActivity(
        this, id, in, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    int notifyColor = getResources().getColor(R.color.colorAccent);
    Uri notifySound = getUriForSoundName(this, "push_message");
    String notifyChannelId = getString(R.string.default_notification_channel_id);

    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this, notifyChannelId)
        .setContentTitle(notification.getTitle())
        .setContentText(notification.getBody())
        .setSmallIcon(R.drawable.ic_stat_push_default)
        .setColor(notifyColor)
        .setSound(notifySound)
        .setPriority(Notification.PRIORITY_MAX)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);

    notificationManager.notify(id, notifyBuilder.build());
  }

  private Uri getUriForSoundName(Context context, String soundName) {
    return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
        + "://" + context.getPackageName() + "/raw/" + soundName);
  }

  private Bitmap getImageBitmap(String url) {
    Bitmap bm = null;
    HttpURLConnection conn = null;

    try {
      URL aURL = new URL(url);
      // Firebase Performance wraps the connection so the download is recorded as a network trace.
      conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(aURL.openConnection());
      conn.setDoInput(true);
      conn.connect();

      InputStream is = conn.getInputStream();
      bm = BitmapFactory.decodeStream(is);
      is.close();

      float screenWidth = getScreenWidth();  // Get screen width

      // Determine the ratio of original and desired image sizes
      float ratio = screenWidth / bm.getWidth();
      // Scales to screen width and keeps the aspect ratio: a 540x270 image on a 1080-pixel width
      // gives ratio 2.0 and a 1080x540 bitmap.
      int desiredWidth = (int) screenWidth;
      int desiredHeight = (int) (bm.getHeight() * ratio);

      bm = Bitmap.createScaledBitmap(bm, desiredWidth, desiredHeight, true);

    } catch (Exception e) {
      // Failures are only printed; bm is returned as it stood, which is null if nothing was
      // decoded.
      e.printStackTrace();
    } finally {
      if (conn != null) {
        // Runs on success and on failure alike, releasing the connection.
        conn.disconnect();
      }
    }

    return bm;
  }

  // Get screen width
  private float getScreenWidth() {
    float screenWidth;

    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    // On API 30 and above, the width is the window bounds minus the left and right system-bar
    // insets, counted even when the bars are hidden. For example, bounds 1080 wide with 0 side
    // insets give 1080.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      final WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
      final Insets windowInsets = metrics.getWindowInsets().getInsetsIgnoringVisibility(
          WindowInsets.Type.systemBars());
      final int insetsWidth = windowInsets.left + windowInsets.right;
      final Rect bounds = metrics.getBounds();
      screenWidth = (bounds.width() - insetsWidth);
    } else {
      // Older releases take the default display's pixel width with no inset subtraction.
      DisplayMetrics metrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(metrics);
      screenWidth = metrics.widthPixels;
    }
    return screenWidth;
  }
}
