package org.cocos2dx.cpp;

import com.pridelor.commonlib.PluginAdmob;
import com.pridelor.commonlib.PluginMisc;
import com.pridelor.commonlib.PluginPayment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start example (README): launches the game's activity on a device with the store app, then
 * calls a few entry points as the game's C++ would and prints every native callback that comes back.
 */
public class StartProgram extends GameTestBase {

    @Test
    public void run() {
        launch();
        installStore();

        PluginPayment.init("", new ArrayList<>(Arrays.asList("coins.pack1", "vipcard.month")), false);
        PluginAdmob.init("player-1", "ca-app-pub-3940256099942544/5224354917", "");
        idle();
        PluginAdmob.loadRewardedAd();
        idle();
        System.out.println("getUDID() -> " + PluginMisc.getUDID());
        System.out.println("isRewardedAdReady() -> " + PluginAdmob.isRewardedAdReady());
        for (String call : takeCalls()) {
            System.out.println("native callback: " + call);
        }
    }
}
