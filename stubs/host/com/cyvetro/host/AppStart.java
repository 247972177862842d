/*
 * The start (mvn test -Pstart): the app from its launcher under Robolectric, its host here, with
 * the stand-in server; it prints which screen it reached and what the screen shows.
 */
package com.cyvetro.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = AppHost.launch();
        AppHost.pump(3000);
        System.out.println("Screen: " + screen.getClass().getSimpleName()
                + (screen instanceof HomeActivity ? " showing " + ((HomeActivity) screen).getSupportFragmentManager()
                        .findFragmentById(com.cyvetro.gmr.R.id.contentLayout).getClass().getSimpleName() : ""));
        StringBuilder texts = new StringBuilder();
        describe(screen.getWindow().getDecorView(), texts);
        System.out.println("It shows:" + texts);
        System.out.println("Config from the server: show ads " + AppDataManager.configShowAdmob + ", app id "
                + AppDataManager.configAdmobAppId + ", banner id " + AppDataManager.configAdmobBannerId
                + ", buy icons " + AppDataManager.playerShowBuyIcons + ", tag " + AppDataManager.playerAmazonTag);
        System.out.println("Last station: " + (AppDataManager.radioToPlay == null ? "none saved"
                : AppDataManager.radioToPlay.mName + (HomeActivity.mRadioManager.isPlaying() ? ", playing" : ", not playing")));
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
