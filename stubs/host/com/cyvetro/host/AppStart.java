/*
 * The start (mvn test -Pstart): the app from its launcher under Robolectric, its host here, with
 * the stand-in server; it prints which screen it reached and what the screen shows. With
 * -Dstation=NAME it then taps Stations and that station's row, and prints the player screen.
 */
package com.cyvetro.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        report(screen);
        String station = System.getProperty("station");
        if (station != null) {
            choose(screen, station);
            AppHost.waitFor(() -> HomeActivity.mRadioManager.isPlaying()
                    && !screen.getSharedPreferences("MyPref", 0).getString("artistname", "").isEmpty(), 20000);
            AppHost.pump(3000);
            report(screen);
        }
    }

    /** Taps Stations on the home menu, then the station's row, as a person would. */
    private static void choose(Activity screen, String station) {
        screen.findViewById(com.cyvetro.gmr.R.id.btnMenu1).performClick();
        AppHost.waitFor(() -> screen.findViewById(com.cyvetro.gmr.R.id.recyclerView) != null
                && ((RecyclerView) screen.findViewById(com.cyvetro.gmr.R.id.recyclerView)).findViewHolderForAdapterPosition(0) != null, 20000);
        if (AppHost.tapRow(screen.findViewById(com.cyvetro.gmr.R.id.recyclerView), station)) {
            return;
        }
        System.out.println("No station named " + station);
    }

    private static void report(Activity screen) {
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
        System.out.println("Now playing: " + screen.getSharedPreferences("MyPref", 0).getString("artistname", ""));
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
