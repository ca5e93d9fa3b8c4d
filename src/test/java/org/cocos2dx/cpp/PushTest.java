/*
 * Sends messages to PushService in the form of Firebase messaging intents and checks the
 * notifications posted through Robolectric's NotificationManager shadow. Image URLs point at a
 * local MockWebServer that serves its queued responses in request order, so each test queues
 * exactly the image replies its messages will fetch. deliver() treats a new FirebaseMessaging log
 * line as the sign that a message was handled. It then returns every notification posted so far,
 * not just the new one.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import casino.legendary.cash.slots.android.R;

import com.pridelor.commonlib.PluginMisc;
import com.pridelor.push.PushService;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushTest extends GameTestBase {
    /**
     * Image bytes returned as the body of the successful image responses.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private final MockWebServer images = new MockWebServer();

    @After
    public void stopImages() throws Exception {
        images.shutdown();
    }

    /** Delivers one message to the push service, as Firebase does, and waits until it is handled. */
    private List<Notification> deliver(String... extras) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-1");
        // Extras are passed as key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException when reading the value for the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The log size taken before starting marks where this message's handling begins. The poll
        // waits up to 200 × 25 ms, about 5 seconds, for it to grow.
        int handled = logged("FirebaseMessaging").size();
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 200 && logged("FirebaseMessaging").size() == handled; i++) {
            Thread.sleep(25);
        }
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private String image(String path) {
        return images.url(path).toString();
    }

    @Test
    public void aDataMessageWithImagesPostsTheCustomNotification() throws Exception {
        // Each of the two messages fetches a small and a big image, so four image replies are
        // queued.
        for (int i = 0; i < 4; i++) {
            images.enqueue(new MockResponse().setBody(new Buffer().write(PNG)));
        }
        launch();
        deliver("type", "daily_gift", "small_image_url", image("/s.png"), "big_image_url", image("/b.png"));
        List<Notification> posted = deliver("type", "jackpot", "small_image_url", image("/s.png"), "big_image_url", image("/b.png"));

        assertEquals("jackpot", PluginMisc.getPushType());
        // Both notifications stay posted, and each tap intent carries its own type, so the set
        // holds both types whatever order they were posted in.
        assertEquals(2, posted.size());
        Set<String> tapTypes = new HashSet<>();
        for (Notification each : posted) {
            tapTypes.add(shadowOf(each.contentIntent).getSavedIntent().getStringExtra("type"));
        }
        assertEquals(new HashSet<>(Arrays.asList("daily_gift", "jackpot")), tapTypes);
        Notification notification = posted.get(0);
        String channel = activity.getString(R.string.default_notification_channel_id);
        assertEquals(channel, notification.getChannelId());
        assertEquals(R.drawable.ic_stat_push_default, notification.getSmallIcon().getResId());
        assertEquals(activity.getColor(R.color.colorAccent), notification.color);
        assertEquals(Uri.parse("android.resource://casino.legendary.cash.slots.android/raw/push_message"),
                activity.getSystemService(NotificationManager.class).getNotificationChannel(channel).getSound());
        // The expanded and collapsed views use the two custom layouts.
        assertEquals(R.layout.custom_push_layout, notification.bigContentView.getLayoutId());
        assertEquals(R.layout.custom_push_layout_mini, notification.contentView.getLayoutId());
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNotificationMessagePostsItsTitleAndBody() throws Exception {
        launch();
        // A message with gcm.notification fields is expected to post its title and body without
        // any image fetch.
        List<Notification> posted = deliver("gcm.notification.title", "Free spins", "gcm.notification.body", "Come back for 20 spins",
                "google.message_id", "0:1766050000000000%abc", "google.sent_time", "1766050000000", "collapse_key", "casino.legendary.cash.slots.android");

        assertEquals(1, posted.size());
        assertEquals("Free spins", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for 20 spins", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDataMessageWithoutUsableImagesPostsNothingButKeepsItsType() throws Exception {
        // Only two replies are queued: a 404 and a body that is not an image. With no usable image
        // nothing is posted, but each message's type is still stored.
        images.enqueue(new MockResponse().setResponseCode(404));
        images.enqueue(new MockResponse().setBody("not an image"));
        launch();

        assertTrue(deliver("type", "bonus", "small_image_url", image("/s.png")).isEmpty());
        assertEquals("bonus", PluginMisc.getPushType());
        assertTrue(deliver("type", "sale", "small_image_url", image("/s.png"), "big_image_url", image("/b.png")).isEmpty());
        assertEquals("sale", PluginMisc.getPushType());
    }
}
