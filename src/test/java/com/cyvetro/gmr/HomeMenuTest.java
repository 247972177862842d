/*
 * Checks the home menu's screens under Robolectric. Each test launches HomeActivity, opens a menu
 * entry and waits for its list, then reads titles, row texts and layout spans. Together the tests
 * cover the station search, the genre and country drill-down, loader error texts, the web page
 * buttons, and the back history with its exit confirmation.
 */
package com.cyvetro.gmr;

import static com.cyvetro.gmr.Screens.await;
import static com.cyvetro.gmr.Screens.click;
import static com.cyvetro.gmr.Screens.clickRow;
import static com.cyvetro.gmr.Screens.list;
import static com.cyvetro.gmr.Screens.open;
import static com.cyvetro.gmr.Screens.rowText;
import static com.cyvetro.gmr.Screens.screen;
import static com.cyvetro.gmr.Screens.title;
import static com.cyvetro.gmr.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvetro.gmr.data.objects.GenreObject;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.gmr.home.HomeMenuFragment;
import com.cyvetro.gmr.home.search.SearchFragment;
import com.cyvetro.gmr.home.web.WebFragment;
import com.cyvetro.host.AppHost;
import com.cyvetro.playerService.FgRadioService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    HomeActivity home;

    @Before
    public void launch() throws Exception {
        home = (HomeActivity) AppHost.launch();
    }

    @Test
    public void stationsListShowsNowPlayingAndTheSearchBoxFilters() {
        // The station list has six rows, and the first row's second line is the station's
        // now-playing text.
        SearchFragment stations = open(home, R.id.btnMenu1);
        assertEquals("Stations", title(stations));
        RecyclerView rows = list(stations, 6);
        assertEquals("Red Rock Radio", rowText(rows, 0, R.id.txtRow1));
        assertEquals("Stone Riders - Night Drive", rowText(rows, 0, R.id.txtRow2));
        ((SearchView) view(stations, R.id.srcView)).setQuery("JAZZ", false);
        list(stations, 2);
        ((SearchView) view(stations, R.id.srcView)).setQuery("", false);
        list(stations, 6);
    }

    @Test
    public void genresShowTheirCountsAndOpenTheirStations() {
        SearchFragment genres = open(home, R.id.btnMenu2);
        assertEquals("Genres", title(genres));
        RecyclerView rows = list(genres, 3);
        // A genre row's second line is its station count, "(2 Stations)" for the first genre;
        // opening Jazz gives exactly those two stations.
        assertEquals("(2 Stations)", rowText(rows, 0, R.id.txtRow2));
        clickRow(rows, "Jazz");
        // The click pushes a new SearchFragment; waiting for the current screen to change avoids
        // reading the old list.
        await("jazz stations", () -> Screens.current(home) != genres);
        RecyclerView stations = list(screen(home, SearchFragment.class), 2);
        assertEquals("Stations", title(screen(home, SearchFragment.class)));
        assertTrue(rowText(stations, 0, R.id.txtRow1).contains("Jazz") && rowText(stations, 1, R.id.txtRow1).contains("Jazz"));
    }

    @Test
    public void countriesShowInThreeColumnsAndOpenTheirStations() {
        SearchFragment countries = open(home, R.id.btnMenu3);
        assertEquals("Countries", title(countries));
        RecyclerView rows = list(countries, 4);
        // The country grid uses three columns, while the stations list it leads to uses one.
        assertEquals(3, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        clickRow(rows, "France");
        await("french stations", () -> Screens.current(home) != countries);
        RecyclerView stations = list(screen(home, SearchFragment.class), 2);
        assertEquals(1, ((GridLayoutManager) stations.getLayoutManager()).getSpanCount());
        assertEquals("Blue Note Jazz", rowText(stations, 0, R.id.txtRow1));
    }

    @Test
    public void loaderErrorsShowTheirText() throws Exception {
        // Genre items can be opened directly; a URL that answers 404 shows the HTTP status and the
        // URL as the error text.
        home.actionForClickItem(new GenreObject("Gone", new JSONObject().put("total", 0).put("image", "")
                .put("url", "https://www.app.example/feeds/gone")));
        SearchFragment gone = screen(home, SearchFragment.class);
        await("error text", () -> view(gone, R.id.textViewError).getVisibility() == View.VISIBLE);
        assertEquals("HTTP 404 from https://www.app.example/feeds/gone", ((TextView) view(gone, R.id.textViewError)).getText().toString());

        // The second feed gets the fixed server-info message rather than an HTTP status.
        home.actionForClickItem(new GenreObject("Empty", new JSONObject().put("total", 0).put("image", "")
                .put("url", "https://www.app.example/feeds/genres/empty.json")));
        await("next screen", () -> Screens.current(home) != gone);
        SearchFragment empty = screen(home, SearchFragment.class);
        await("error text", () -> view(empty, R.id.textViewError).getVisibility() == View.VISIBLE);
        assertEquals("E2 - Server info problem", ((TextView) view(empty, R.id.textViewError)).getText().toString());
    }

    @Test
    public void webButtonsLoadTheirPages() {
        // urls and buttons are parallel arrays: button i must load urls[i].
        String[] urls = {"https://www.facebook.com/exampleapp", "https://www.twitter.com/exampleapp", "https://www.app.example"};
        int[] buttons = {R.id.btnSocial1, R.id.btnSocial2, R.id.btnSocial3};
        for (int i = 0; i < buttons.length; i++) {
            click(screen(home, HomeMenuFragment.class), buttons[i]);
            WebFragment web = screen(home, WebFragment.class);
            assertEquals(urls[i], shadowOf((WebView) view(web, R.id.webView)).getLastLoadedUrl());
            // The web screen's back button returns to the menu, which the next pass of the loop
            // needs.
            click(web, R.id.btnBack);
        }
    }

    @Test
    public void backWalksTheHistoryAndHomeAsksBeforeClosing() {
        SearchFragment genres = open(home, R.id.btnMenu2);
        clickRow(list(genres, 3), "Rock");
        await("rock stations", () -> Screens.current(home) != genres);
        home.onBackPressed();
        // Back restores the same genres fragment instance, not a rebuilt one.
        assertSame(genres, screen(home, SearchFragment.class));
        click(genres, R.id.btnBack);
        screen(home, HomeMenuFragment.class);

        // On the menu itself, back does not close the app at once but shows a yes/no dialog, and
        // "no" keeps the activity running.
        home.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btnno).performClick();
        assertFalse(ask.isShowing() || home.isFinishing());

        home.onBackPressed();
        // "yes" finishes the activity and stops FgRadioService, which the shadow application
        // records as a stopped service.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertTrue(home.isFinishing());
        Intent stopped = shadowOf(AppHost.app()).getNextStoppedService();
        assertEquals(FgRadioService.class.getName(), stopped.getComponent().getClassName());
    }
}
