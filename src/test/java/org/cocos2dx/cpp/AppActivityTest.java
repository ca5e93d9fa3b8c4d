/*
 * Launches AppActivity once and checks two things: each of the five plug-in singletons holds that
 * activity in its private _appActivity field, and a visible splash image sits on top of the
 * content view with the top-layer flag set.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridelor.commonlib.PluginAdmob;
import com.pridelor.commonlib.PluginAiHelper;
import com.pridelor.commonlib.PluginFacebook;
import com.pridelor.commonlib.PluginMisc;
import com.pridelor.commonlib.PluginPayment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AppActivityTest extends GameTestBase {

    @Test
    public void launchHandsEveryPluginTheActivityAndShowsTheSplash() {
        launch();

        for (Object plugin : new Object[] {PluginMisc.getInstance(), PluginAdmob.getInstance(), PluginFacebook.getInstance(),
                PluginAiHelper.getInstance(), PluginPayment.getInstance()}) {
            // The field is read by reflection. The plug-in's class name is the failure message, so
            // a failure names the plug-in that was not wired.
            assertSame(plugin.getClass().getSimpleName(), activity, ReflectionHelpers.getField(plugin, "_appActivity"));
        }
        assertTrue(PluginMisc.HasTopLayer);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is expected as the last child of the content frame, which draws it above the
        // game's views.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertTrue(splash instanceof ImageView);
        assertEquals(View.VISIBLE, splash.getVisibility());
    }
}
