package com.cyvetro.gmr;

import static com.cyvetro.gmr.Screens.await;
import static com.cyvetro.gmr.Screens.click;
import static com.cyvetro.gmr.Screens.clickRow;
import static com.cyvetro.gmr.Screens.imageOf;
import static com.cyvetro.gmr.Screens.list;
import static com.cyvetro.gmr.Screens.prefs;
import static com.cyvetro.gmr.Screens.screen;
import static com.cyvetro.gmr.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetro.gmr.data.WebService;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.gmr.home.player.ListenNowFragment;
import com.cyvetro.gmr.home.search.SearchFragment;
import com.cyvetro.host.AppHost;
import com.cyvetro.playerService.FgRadioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    HomeActivity home;

    @Before
    public void launch() throws Exception {
        home = (HomeActivity) AppHost.launch();
    }

    ListenNowFragment play(String station) {
        click(screen(home, com.cyvetro.gmr.home.HomeMenuFragment.class), R.id.btnMenu1);
        clickRow(list(screen(home, SearchFragment.class), 6), station);
        ListenNowFragment player = screen(home, ListenNowFragment.class);
        await("playing", () -> AppHost.radioService().isPlaying());
        return player;
    }

    static View notificationView() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(12312398);
        return notification.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
    }

    static String line(View notification, int id) {
        return ((TextView) notification.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAStationShowsThePlayerVotesAndPlaysItsStream() {
        ListenNowFragment player = play("Red Rock Radio");
        assertEquals("Red Rock Radio", ((TextView) view(player, R.id.txtStationName)).getText().toString());
        await("pause button", () -> imageOf(view(player, R.id.btnPlay)) == R.drawable.btn_playback_pause);
        await("vote recorded", () -> ShadowLog.getLogsForTag("voteRadioPlay").stream()
                .anyMatch(log -> log.msg.contains("\"station_id\":\"101\"") && log.msg.contains("\"plays\"")));
        assertEquals("Red Rock Radio", prefs().getString("radio-mName", null));
    }
}
