/*
 * Stand-in for the AIHelp support SDK (its desk can't be reached). init with an app id
 * initializes; the "initialized" report is posted to the main looper for the callback that is
 * registered (before or after init). The desk's unread count is the stand-in's data: polling
 * delivers it, and again whenever setUnreadCount changes it. The show calls log the config they
 * receive under the tag "AIHelp"; the current user is kept.
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelp";
    private static final Handler _handler = new Handler(Looper.getMainLooper());

    private static boolean _initialized;
    private static OnAIHelpInitializedCallback _initializedCallback;
    private static OnMessageCountArrivedCallback _countCallback;
    private static int _unreadCount;
    private static UserConfig _user;

    public static synchronized void init(Context context, String appId, String appKey, String domain) {
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "init refused: empty app id");
            return;
        }
        Log.d(TAG, "init " + appId + " on " + domain);
        _initialized = true;
        _reportInitialized();
    }

    public static synchronized void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        _initializedCallback = callback;
        _reportInitialized();
    }

    private static void _reportInitialized() {
        final OnAIHelpInitializedCallback callback = _initializedCallback;
        if (_initialized && callback != null) {
            _handler.post(callback::onAIHelpInitialized);
        }
    }

    public static synchronized void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        _countCallback = callback;
        _deliverCount();
    }

    /** The desk's unread count changes: a polling callback hears of it. */
    public static synchronized void setUnreadCount(int count) {
        boolean changed = count != _unreadCount;
        _unreadCount = count;
        if (changed) {
            _deliverCount();
        }
    }

    private static void _deliverCount() {
        final OnMessageCountArrivedCallback callback = _countCallback;
        final int count = _unreadCount;
        if (callback != null) {
            _handler.post(() -> callback.onMessageCountArrived(count));
        }
    }

    public static void showConversation(ConversationConfig config) {
        Log.d(TAG, "showConversation " + config);
    }

    public static void showAllFAQSections(FaqConfig config) {
        Log.d(TAG, "showAllFAQSections " + config);
    }

    public static void showFAQSection(String sectionId, FaqConfig config) {
        Log.d(TAG, "showFAQSection " + sectionId + " " + config);
    }

    public static void showSingleFAQ(String faqId, FaqConfig config) {
        Log.d(TAG, "showSingleFAQ " + faqId + " " + config);
    }

    public static void showOperation(OperationConfig config) {
        Log.d(TAG, "showOperation " + config);
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        _user = config;
        Log.d(TAG, "updateUserInfo " + config);
    }

    public static synchronized void resetUserInfo() {
        _user = null;
        Log.d(TAG, "resetUserInfo");
    }

    /** The user that the desk currently knows, or null. */
    public static synchronized UserConfig getCurrentUser() {
        return _user;
    }
}
