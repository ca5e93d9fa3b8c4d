/*
 * Checks that PluginAiHelper polls the AIHelp SDK's unread count only after init, and keeps the
 * last value it read. It also checks how each show call maps its arguments into SDK config
 * objects, and how user info is set and cleared. Results are read from AIHelpSupport's state and
 * the AIHelp log tag.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridelor.commonlib.PluginAiHelper;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

import java.util.Arrays;

public class AiHelpTest extends GameTestBase {

    @Test
    public void afterInitPollingKeepsTheLastUnreadCount() {
        launch();
        AIHelpSupport.setUnreadCount(3);
        PluginAiHelper.init("app-id", "app-key", "game.aihelp.example");
        // Before the looper runs, no poll has happened, so the count is still zero.
        assertEquals(0, PluginAiHelper.getUnreadMsgCnt());
        idle();
        assertEquals(3, PluginAiHelper.getUnreadMsgCnt());

        AIHelpSupport.setUnreadCount(1);
        // Later polls pick up a changed count without calling init again.
        idle();
        assertEquals(1, PluginAiHelper.getUnreadMsgCnt());
    }

    @Test
    public void showCallsReachTheSdkWithTheConfigTheyBuild() {
        launch();
        PluginAiHelper.showConversation(1, true, "{\"a\":1}", "{}");
        // For FAQ calls the first int is contactUsMode and the second is the conversation mode.
        // Here that gives 1 and 0, as the expected log shows.
        PluginAiHelper.showAllFAQSections(1, 0, false, "j1", "j2");
        PluginAiHelper.showFAQSection("s7", 1, 0, false, "j1", "j2");
        PluginAiHelper.showSingleFAQ("f9", 0, 1, true, "j1", "j2");
        // For operations the leading int and string become operationId and key, and the rest form
        // the conversation config.
        PluginAiHelper.showOperation(4, "news", 1, false, "j1", "j2");

        assertEquals(Arrays.asList(
                "showConversation ConversationConfig{mode=1, anim=true, json1={\"a\":1}, json2={}}",
                "showAllFAQSections FaqConfig{contactUsMode=1, ConversationConfig{mode=0, anim=false, json1=j1, json2=j2}}",
                "showFAQSection s7 FaqConfig{contactUsMode=1, ConversationConfig{mode=0, anim=false, json1=j1, json2=j2}}",
                "showSingleFAQ f9 FaqConfig{contactUsMode=0, ConversationConfig{mode=1, anim=true, json1=j1, json2=j2}}",
                "showOperation OperationConfig{operationId=4, key=news, ConversationConfig{mode=1, anim=false, json1=j1, json2=j2}}"),
                logged("AIHelp"));
    }

    @Test
    public void userInfoIsUpdatedThenReset() {
        launch();
        PluginAiHelper.updateUserInfo("u1", "Ann", "ann@mail.example", "{\"lv\":3}", "{}", true);
        assertEquals("UserConfig{userId=u1, userName=Ann, email=ann@mail.example, json1={\"lv\":3}, json2={}, vip=true}",
                AIHelpSupport.getCurrentUser().toString());
        // Reset leaves the SDK with no current user at all, rather than an empty one.
        PluginAiHelper.resetUserInfo();
        assertNull(AIHelpSupport.getCurrentUser());
    }
}
