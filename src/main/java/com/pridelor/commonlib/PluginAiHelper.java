/*
 * Connects a Cocos2d-x game to the AIHelp customer-support SDK through static entry points that
 * all use one lazily created shared instance. The game must first call
 * getInstance().initWithActivity, because init reads the activity from that instance and registers
 * the same instance as the SDK's initialization listener. When the SDK reports that it is ready,
 * unread-message polling starts, and each count that arrives is stored in a static field that
 * getUnreadMsgCnt returns. The show and user methods pack their arguments into SDK config builders
 * and pass them on.
 */
package com.pridelor.commonlib;

import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginAiHelper implements OnAIHelpInitializedCallback {
    private static String TAG = "PluginAiHelper";

    private Cocos2dxActivity _appActivity;
    private static PluginAiHelper _instance = null;
    /**
     * Holds the last count delivered by the polling callback. It stays 0 until the first delivery
     * and is overwritten each time, not summed.
     */
    private static int AIHelpUnreadMsgCnt = 0;

    /**
     * Creates the single instance on the first call. The static methods below read the activity
     * through this object, so it must exist and hold an activity before init runs.
     */
    public static PluginAiHelper getInstance() {
        if (_instance == null) {
            _instance = new PluginAiHelper();
        }
        return _instance;
    }

    public void initWithActivity(Cocos2dxActivity act) {
        _appActivity= act;
    }

    @Override
    public void onAIHelpInitialized() {
        // Polling starts here, not in init, so it begins only after the SDK has called back
        // through the listener that init registers.
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int count) {
                Log.d(TAG, "onMessageCountArrived -> " + count);
                AIHelpUnreadMsgCnt = count;
            }
        });
    }

    public static void init(String appId, String appKey, String domainName) {
        // Precondition: getInstance().initWithActivity must already have run, otherwise _instance
        // or its stored activity is null here.
        AIHelpSupport.init(_instance._appActivity, appId, appKey, domainName);
        AIHelpSupport.setOnAIHelpInitializedCallback(_instance);
    }

    public static void showConversation(int enableContactUs, boolean anim, String json1, String json2) {
        ConversationConfig conversationConfig = new ConversationConfig.Builder().build(enableContactUs, anim, json1, json2);
        AIHelpSupport.showConversation(conversationConfig);
    }

    public static void showAllFAQSections(int enableContactUs, int showFAQNav, boolean anim, String json1, String json2) {
        // The FAQ views build their conversation config from showFAQNav, while enableContactUs
        // goes to the FAQ config itself. showConversation and showOperation pass enableContactUs
        // to the conversation config instead.
        ConversationConfig conversationConfig = new ConversationConfig.Builder().build(showFAQNav, anim, json1, json2);
        FaqConfig faqConfig = new FaqConfig.Builder().build(enableContactUs, conversationConfig);
        AIHelpSupport.showAllFAQSections(faqConfig);
    }

    public static void showFAQSection(String faqSectionId, int enableContactUs, int showFAQNav, boolean anim, String json1, String json2) {
        ConversationConfig conversationConfig = new ConversationConfig.Builder().build(showFAQNav, anim, json1, json2);
        FaqConfig faqConfig = new FaqConfig.Builder().build(enableContactUs, conversationConfig);
        AIHelpSupport.showFAQSection(faqSectionId, faqConfig);
    }

    public static void showSingleFAQ(String faqId, int enableContactUs, int showFAQNav, boolean anim, String json1, String json2) {
        ConversationConfig conversationConfig = new ConversationConfig.Builder().build(showFAQNav, anim, json1, json2);
        FaqConfig faqConfig = new FaqConfig.Builder().build(enableContactUs, conversationConfig);
        AIHelpSupport.showSingleFAQ(faqId, faqConfig);
    }

    public static void showOperation(int operationId, String key, int enableContactUs, boolean anim, String json1, String json2) {
        ConversationConfig conversationConfig = new ConversationConfig.Builder().build(enableContactUs, anim, json1, json2);
        OperationConfig operationConfig = new OperationConfig.Builder().build(operationId, key, conversationConfig);
        AIHelpSupport.showOperation(operationConfig);
    }

    public static void updateUserInfo(String userId, String userName, String email, String json1, String json2, boolean vipState) {
        UserConfig userConfig = new UserConfig.Builder().build(userId, userName, email, json1, json2, vipState);
        AIHelpSupport.updateUserInfo(userConfig);
    }

    public static void resetUserInfo() {
        AIHelpSupport.resetUserInfo();
    }

    public static int getUnreadMsgCnt() {
        return AIHelpUnreadMsgCnt;
    }
}
