/*
 * Exercises playback end to end under Robolectric. Tests pick a station from the stations list and
 * wait for FgRadioService to play. They then check the player screen, the foreground notification,
 * stored preferences and log output. Counts of "Update" loading broadcasts and of named playback
 * threads, taken before and after a step, measure retries and player release.
 */
package com.cyvetro.gmr;

import static com.cyvetro.gmr.Screens.await;
import static com.cyvetro.gmr.Screens.click;
import static com.cyvetro.gmr.Screens.clickRow;
import static com.cyvetro.gmr.Screens.imageOf;
import static com.cyvetro.gmr.Screens.list;
import static com.cyvetro.gmr.Screens.open;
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

import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.WebService;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.gmr.home.player.ListenNowFragment;
import com.cyvetro.gmr.home.user.LoginRegisterFragment;
import com.cyvetro.host.AppHost;
import com.cyvetro.playerService.FgRadioService;

import org.junit.After;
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

    /** A stream's titles start lookups and picture loads: they finish here, not in the next test. */
    @After
    public void stopTheStream() {
        AppHost.radioService().stopRadio();
        AppHost.pump(1500);
    }

    ListenNowFragment play(String station) {
        // Waits for all six station rows before clicking, then for the service to report playing,
        // so callers start from an active stream.
        clickRow(list(open(home, R.id.btnMenu1), 6), station);
        ListenNowFragment player = screen(home, ListenNowFragment.class);
        await("playing", () -> AppHost.radioService().isPlaying());
        return player;
    }

    static View notificationView() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under this id and inflates its RemoteViews into a
        // throwaway FrameLayout, so its text views and buttons can be read and clicked like
        // ordinary views.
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
        // The vote for station 101 is seen only through a "voteRadioPlay" log entry that names the
        // station and a "plays" field.
        await("vote recorded", () -> ShadowLog.getLogsForTag("voteRadioPlay").stream()
                .anyMatch(log -> log.msg.contains("\"station_id\":\"101\"") && log.msg.contains("\"plays\"")));
        assertEquals("Red Rock Radio", prefs().getString("radio-mName", null));
    }

    @Test
    public void stopAndPlayAgainFromThePlayer() {
        ListenNowFragment player = play("City Pop FM");
        // The play button toggles, and the icon returns to play only once the stop broadcast has
        // arrived, hence the combined wait.
        click(player, R.id.btnPlay);
        await("stopped", () -> !AppHost.radioService().isPlaying()
                && imageOf(view(player, R.id.btnPlay)) == R.drawable.btn_playback_play);
        click(player, R.id.btnPlay);
        await("playing again", () -> AppHost.radioService().isPlaying()
                && imageOf(view(player, R.id.btnPlay)) == R.drawable.btn_playback_pause);
        // Calling startRadio while already playing switches streams; the new stream's title is
        // stored under "artistname" as artist, hyphen, song.
        HomeActivity.mRadioManager.startRadio("http://media.streamhub.example:8090/stream/106");
        await("switched to another stream", () -> AppHost.radioService().isPlaying()
                && "Neon Hearts & Co-Wake Up".equals(prefs().getString("artistname", "")));
    }

    @Test
    public void streamTitleReachesNotificationAndArtistPicture() {
        ListenNowFragment player = play("Red Rock Radio");
        // The notification's first line joins artist and song with a bare hyphen, and its second
        // line holds the song alone; the station list row showed spaces around the hyphen instead.
        await("title in the notification", () -> "Stone Riders-Night Drive".equals(line(notificationView(), R.id.notify_line1))
                && "Night Drive".equals(line(notificationView(), R.id.notify_line2)));
        // The artist picture counts as found only when the image is cached, its URL is the
        // expected one and the player shows the same title.
        await("artist picture", () -> WebService.getInstance().GetArtistImage() != null
                && "http://media.streamhub.example:8090/pictures/artist-stone-riders.png".equals(WebService.getInstance().mArtistURL)
                && ((TextView) view(player, R.id.txtNowPlaying)).getText().toString().equals("Stone Riders-Night Drive"));
        HomeActivity.mRadioManager.stopRadio();
        // The second stream's artist contains "&", checking that the lookup still finds that
        // artist's picture.
        HomeActivity.mRadioManager.startRadio("http://media.streamhub.example:8090/stream/106");
        await("an artist with & looked up", () -> "Neon Hearts & Co-Wake Up".equals(line(notificationView(), R.id.notify_line1))
                && "http://media.streamhub.example:8090/pictures/artist-neon-hearts.png".equals(WebService.getInstance().mArtistURL));
    }

    @Test
    public void titleWithoutArtistShowsPlaceholderAndNoPicture() {
        play("Coastline Rock");
        // A title without an artist shows a placeholder; line two is the text after the hyphen,
        // its leading space included.
        await("placeholder title", () -> "More music - Coming soon...".equals(line(notificationView(), R.id.notify_line1))
                && " Coming soon...".equals(line(notificationView(), R.id.notify_line2)));
        // Waits two seconds so any lookup could finish before asserting that no artist image was
        // stored.
        AppHost.pump(2000);
        assertEquals(null, WebService.getInstance().GetArtistImage());
        HomeActivity.mRadioManager.stopRadio();
        HomeActivity.mRadioManager.startRadio("http://media.streamhub.example:8090/stream/104");
        // A title with an artist but no song still ends with the hyphen.
        await("title without a song", () -> "Lena Gray-".equals(line(notificationView(), R.id.notify_line1)));
    }

    @Test
    public void notificationButtonStopsAndResumesAndPictureOpensTheApp() throws Exception {
        play("Coastline Rock");
        // The notification button stops a playing stream and resumes a stopped one; tapping the
        // picture starts HomeActivity.
        notificationView().findViewById(R.id.notify_btn).performClick();
        await("stopped", () -> !AppHost.radioService().isPlaying());
        notificationView().findViewById(R.id.notify_btn).performClick();
        await("resumed", () -> AppHost.radioService().isPlaying());
        notificationView().findViewById(R.id.notify_image).performClick();
        assertTrue(AppHost.followStartedActivity() instanceof HomeActivity);
    }

    @Test
    public void playlistLinksPlayTheirStreams() {
        play("Blue Note Jazz");
        // Each station here is given by a playlist link of a different kind, and the stream title
        // arriving shows that the link was resolved and played; the .ram link goes straight to
        // startRadio.
        await(".pls stream title", () -> prefs().getString("artistname", "").startsWith("Miles Ahead-"));
        home.onBackPressed();
        play("Night Owl Jazz");
        await(".wax stream title", () -> prefs().getString("artistname", "").startsWith("Lena Gray-"));
        HomeActivity.mRadioManager.stopRadio();
        HomeActivity.mRadioManager.startRadio("http://media.streamhub.example:8090/playlist/103.ram");
        await(".ram stream title", () -> prefs().getString("artistname", "").startsWith("Sunny Days-"));
    }

    @Test
    public void aCallStopsAndResumesPlaybackAndFailedOrEndedStreamsAreRetried() {
        play("Morning Pop");
        FgRadioService service = AppHost.radioService();
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call stops playback and keeps it stopped, and the extra second rules out an
        // early restart; going idle resumes.
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        await("stopped for the call", () -> !service.isPlaying());
        AppHost.pump(1000);
        assertTrue(!service.isPlaying());
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        await("resumed after the call", service::isPlaying);

        HomeActivity.mRadioManager.stopRadio();
        // Baselines are taken here because loadingUpdates counts every loading broadcast the app
        // has sent and playbackThreads counts all live player threads.
        int before = loadingUpdates();
        long players = playbackThreads();
        HomeActivity.mRadioManager.startRadio("http://media.streamhub.example:8090/stream/999");
        // Two more loading broadcasts mean the failing stream was tried again.
        await("failed stream tried again", () -> loadingUpdates() >= before + 2);
        await("failed players released", () -> playbackThreads() <= players);
        // Worked count: the first attempt plus ten retries makes before + 11, and after seven more
        // seconds the count must not have moved, so retries stop at ten.
        assertTrue("ten retries", AppHost.waitFor(() -> loadingUpdates() >= before + 11, 60000));
        AppHost.pump(7000);
        assertEquals("no retry past the cap", before + 11, loadingUpdates());

        HomeActivity.mRadioManager.stopRadio();
        // The short stream ends by itself, and playback coming back afterwards shows that an ended
        // stream is restarted too.
        HomeActivity.mRadioManager.startRadio("http://media.streamhub.example:8090/stream/106?seconds=2");
        await("short stream playing", service::isPlaying);
        await("short stream ended", () -> !service.isPlaying());
        await("ended stream tried again", service::isPlaying);
    }

    static long playbackThreads() {
        // Counts live threads by the player library's playback thread name, so a released player
        // shows as a drop back to the earlier count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("ExoPlayer:Playback")).count();
    }

    @Test
    public void leavingTheAppReleasesThePlayer() {
        long players = playbackThreads();
        play("City Pop FM");
        // The two backs leave the player and then the stations list; back on the menu asks to
        // exit, and "yes" closes the app.
        home.onBackPressed();
        home.onBackPressed();
        screen(home, com.cyvetro.gmr.home.HomeMenuFragment.class);
        home.onBackPressed();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        await("player released", () -> playbackThreads() <= players);
    }

    static int loadingUpdates() {
        // Counts over every broadcast the shadow application has recorded, filtered to "Update"
        // intents with a "loading" extra; the count only grows, so callers compare it against a
        // saved value.
        return (int) shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .filter(intent -> "Update".equals(intent.getAction()) && intent.hasExtra("loading")).count();
    }

    @Test
    public void volumeKeysAndBarMoveTheMusicVolume() {
        ListenNowFragment player = play("City Pop FM");
        android.media.AudioManager audio = (android.media.AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        android.widget.SeekBar bar = view(player, R.id.seekVolume);
        // From volume 4, the activity handles the up key and the bar follows the new stream
        // volume; the bar's max equals the stream's max.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 4, 0);
        assertTrue(home.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC), bar.getProgress());
        assertEquals(audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), bar.getMax());
        // Calls the listener directly with fromUser true, as a drag would; with false, the volume
        // would be left alone.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
        assertEquals(2, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    @Test
    public void favouriteButtonAsksToLogInThenAddsAndRemovesOnTheServer() {
        ListenNowFragment player = play("Red Rock Radio");
        // While logged out, the tap opens the login dialog, and registering there logs in. The
        // next taps then add and remove the station, each shown in the icon at once and on the
        // server later.
        click(player, R.id.btnFavorite);
        LoginRegisterFragment login = AccountTest.loginDialog(home);
        AccountTest.register(login, "favfan", "fav@example.com", "secret", "secret");
        await("logged in", () -> AppDataManager.appUser != null);
        click(player, R.id.btnFavorite);
        assertEquals(R.drawable.ico_favorite_on, imageOf(view(player, R.id.btnFavorite)));
        await("saved on the server", () -> AccountTest.serverFavorites().equals(java.util.Arrays.asList("Red Rock Radio")));
        click(player, R.id.btnFavorite);
        assertEquals(R.drawable.ico_favorite_off, imageOf(view(player, R.id.btnFavorite)));
        await("removed on the server", () -> AccountTest.serverFavorites().isEmpty());
    }

    @Test
    public void lastStationResumesOnStartAndTheShortcutOpensThePlayer() throws Exception {
        play("City Pop FM");
        // Relaunching after playing brings back the last station as radioToPlay and restarts it,
        // and the menu's player shortcut then opens the player for that station.
        home = (HomeActivity) AppHost.launch();
        assertEquals("City Pop FM", AppDataManager.radioToPlay.mName);
        await("resumed", () -> AppHost.radioService().isPlaying());
        com.cyvetro.gmr.home.HomeMenuFragment menu = screen(home, com.cyvetro.gmr.home.HomeMenuFragment.class);
        assertEquals(View.VISIBLE, view(menu, R.id.layoutPlayer).getVisibility());
        click(menu, R.id.layoutPlayer);
        assertEquals("City Pop FM", ((TextView) view(screen(home, ListenNowFragment.class), R.id.txtStationName)).getText().toString());
    }
}
