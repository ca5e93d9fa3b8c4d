/*
 * Checks PluginMisc's device-facing calls against Robolectric's shadows. These include the splash
 * and hot-update layer, app and device info, share choosers, image sharing through a local HTTP
 * server and a registered media-store provider, Messenger, clipboard, notification settings,
 * rate-us, mail, vibration, and screen-on and intent handling. Share targets are faked by
 * registering activities and intent filters with the shadow package manager, so each test controls
 * which apps appear installed.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pridelor.commonlib.PluginMisc;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.FileReader;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;

public class MiscDeviceTest extends GameTestBase {

    private void installShareTarget(String packageName, String action, String scheme) throws Exception {
        // Every target activity is named <package>.ShareActivity, so later filters can be attached
        // to the same component.
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents only resolve to activities whose filter carries the DEFAULT category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        } else {
            // Without a scheme the target accepts plain-text shares, which is what sysShare's
            // text-only path sends.
            filter.addDataType("text/plain");
        }
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private ImageView splash() {
        // The splash view is private, so it is read by reflection.
        return ReflectionHelpers.getField(PluginMisc.getInstance(), "_splashImageView");
    }

    @Test
    public void theSplashAndHotUpdateBackgroundShowAndFadeOut() {
        launch();
        PluginMisc.hideSplash();
        // Hiding fades out, so the view is checked only after 400 ms of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, splash().getVisibility());
        assertFalse(PluginMisc.HasTopLayer);
        // Hiding when nothing is shown still leaves the flag false.
        PluginMisc.hideHotUpdateBG();
        assertFalse(PluginMisc.HasTopLayer);

        // Showing takes effect at once, with no idle needed.
        PluginMisc.showHotUpdateBG();
        assertEquals(View.VISIBLE, splash().getVisibility());
        assertTrue(PluginMisc.HasTopLayer);
        PluginMisc.hideHotUpdateBG();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(PluginMisc.HasTopLayer);
        PluginMisc.showSplash();
        assertTrue(PluginMisc.HasTopLayer);
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        launch();
        assertEquals("casino.legendary.cash.slots.android", PluginMisc.getPackageName());
        assertEquals("1.0.0", PluginMisc.getVersionName());
        assertEquals("1", PluginMisc.getVersionCode());
        assertEquals("US", PluginMisc.getCountry());
        assertEquals("GooglePlay", PluginMisc.getStoreChannel());
        assertEquals(Build.BRAND + " " + Build.MODEL, PluginMisc.getDeviceBrand());
        assertEquals(Build.VERSION.RELEASE, PluginMisc.getOSVersion());
        assertTrue(Long.parseLong(PluginMisc.getFreeSpace()) >= 0);
        assertTrue(Long.parseLong(PluginMisc.getAvailMemory()) >= 0);
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line of /proc/meminfo reads like "MemTotal: 2048 kB". Splitting on
            // whitespace puts the number at index 1, and times 1024 gives bytes (2048 kB gives
            // 2097152).
            assertEquals(String.valueOf(1024L * Long.parseLong(meminfo.readLine().split("\\s+")[1])), PluginMisc.getTotalMemory());
        }
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        // The value is the display's real pixel size as "width,height".
        assertEquals(size.x + "," + size.y, PluginMisc.getScreenDensity());
    }

    @Test
    public void sysShareOpensAChooserWithFacebookFirstThenMessagingAppsThenTheRest() throws Exception {
        launch();
        PluginMisc.sysShare("Win!", " Join me", "");
        // With no app able to take the share, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        installShareTarget("org.notes", Intent.ACTION_SEND, null);
        installShareTarget("com.whatsapp", Intent.ACTION_SEND, null);
        installShareTarget("com.facebook.katana", Intent.ACTION_SEND, null);
        PluginMisc.sysShare("Win!", " Join me", "");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The title and content are joined with no separator, so the leading space in " Join me"
        // is what separates them.
        assertEquals("Win! Join me", share.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] targets = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        String[] order = new String[targets.length];
        for (int i = 0; i < targets.length; i++) {
            order[i] = ((Intent) targets[i]).getPackage();
        }
        // Facebook comes first and messaging apps next, whatever the install order. The notes app
        // was installed first but ends last.
        assertArrayEquals(new String[] {"com.facebook.katana", "com.whatsapp", "org.notes"}, order);
    }

    @Test
    public void sysShareWithAnImageFetchesItAndSharesItAsAStream() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))));
        server.start();
        // Registers the provider below under MediaStore's authority, so the plug-in's insert and
        // openFile calls land there.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        launch();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        installShareTarget("org.gallery", Intent.ACTION_SEND, null);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.gallery", "org.gallery.ShareActivity"),
                IntentFilter.create(Intent.ACTION_SEND, "image/*"));

        PluginMisc.sysShare("Win!", " Join me", server.url("/big_win.png").toString());
        // The image fetch must finish inside sysShare. The server is shut down straight away, and
        // the started activity is read without idling.
        server.shutdown();

        assertEquals("/big_win.png", server.takeRequest().getPath());
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        // The image is shared as a content URI from the media store, not as a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals("Win! Join me", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The device's media store: takes an image into a file. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every insert gets id 1 appended to the URI it was given.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        /**
         * Each open is backed by a new temporary file that is deleted when the JVM exits. An
         * IOException is rethrown as FileNotFoundException, as this method's signature requires.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File file = File.createTempFile("media", ".jpg");
                file.deleteOnExit();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Test
    public void messengerSharingNeedsMessenger() throws Exception {
        launch();
        installShareTarget("org.notes", Intent.ACTION_SEND, null);
        // Another installed share target is not enough. Only the Messenger package counts.
        assertFalse(PluginMisc.canShareToMessenger());

        installShareTarget("com.facebook.orca", Intent.ACTION_SEND, null);
        assertTrue(PluginMisc.canShareToMessenger());
        PluginMisc.sysShareToMessenger("Win!", "Join me");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        // Only the content goes into the text. The title is not sent to Messenger.
        assertEquals("Join me", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theClipboardKeepsWhatIsWritten() {
        launch();
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", PluginMisc.readClipboard());
        PluginMisc.writeClipboard("INVITE-42");
        assertEquals("INVITE-42", PluginMisc.readClipboard());
    }

    @Test
    public void notificationSettingIsReadAndOpened() {
        launch();
        assertTrue(PluginMisc.isNotificationEnabled());
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(PluginMisc.isNotificationEnabled());

        PluginMisc.gotoSetNotification();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("casino.legendary.cash.slots.android", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void rateUsRunsTheReviewFlowWhenTheStoreIsThere() {
        launch();
        PluginMisc.rateUs();
        idle();
        installStore();
        PluginMisc.rateUs();
        idle();
        // Without the store app rateUs reports false. With it installed, the review flow runs and
        // reports true.
        assertEquals(java.util.Arrays.asList("nativeRateUsFinish(false)", "nativeRateUsFinish(true)"), takeCalls());
    }

    @Test
    public void sendMailOpensAMailAppOrWarns() throws Exception {
        launch();
        // Makes startActivity fail when nothing resolves the intent. With no mail app, the plug-in
        // shows an "Attention" dialog instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        PluginMisc.sendMail("Help", "My coins are gone");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attention", shadowOf(dialog).getTitle().toString());

        // The mail app needs both a SENDTO filter for mailto and a SEND filter, because the
        // plug-in sends ACTION_SEND with a mailto selector.
        installShareTarget("org.mail", Intent.ACTION_SENDTO, "mailto");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.mail", "org.mail.ShareActivity"), send);
        PluginMisc.sendMail("Help", "My coins are gone");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mailto selector limits resolution to apps that handle mail links.
        assertEquals("mailto", mail.getSelector().getData().getScheme());
        assertArrayEquals(new String[] {PluginMisc.MAIL_TO}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My coins are gone", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vibrateIsLongAboveTwoFiftyFiveElseShortAtThatAmplitude() {
        launch();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        PluginMisc.sysVibrate("300");
        // 300 is above 255, so a long 500 ms vibration is used.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        PluginMisc.sysVibrate("120");
        // 120 gives a short 7 ms vibration.
        assertEquals(7, shadowOf(vibrator).getMilliseconds());

        PluginMisc.sysVibrate("0");
        PluginMisc.sysVibrate("strong");
        // The recorded duration stays at 7 after "0" and "strong", so neither starts a vibration
        // of another length.
        assertEquals(7, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void theScreenStaysOnWhileResumedAndANewIntentBecomesTheActivitys() {
        launch();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        controller.pause();
        // The keep-screen-on flag is set while resumed and cleared on pause.
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

        Intent next = new Intent(Intent.ACTION_MAIN).putExtra("type", "spin");
        controller.newIntent(next);
        assertEquals(next, activity.getIntent());
        controller.resume();
        // The push type is read from the "type" extra of the intent that newIntent made the
        // activity's own.
        assertEquals("spin", PluginMisc.getPushType());
    }
}
