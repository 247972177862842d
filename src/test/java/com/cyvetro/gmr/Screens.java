package com.cyvetro.gmr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.gmr.home.HomeMenuFragment;
import com.cyvetro.gmr.home.search.SearchFragment;
import com.cyvetro.host.AppHost;

/** Test helpers: the screen on show, its views and rows, waiting for what the app does. */
final class Screens {

    private Screens() {
    }

    static void await(String what, java.util.function.BooleanSupplier condition) {
        assertTrue("timed out waiting for " + what, AppHost.waitFor(condition, 20000));
    }

    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    /** Waits for a screen of the type, with its view, and returns it. */
    static <T extends Fragment> T screen(HomeActivity home, Class<T> type) {
        await(type.getSimpleName(), () -> type.isInstance(current(home)) && current(home).getView() != null);
        return type.cast(current(home));
    }

    /** Taps a home menu button and returns the list screen it opens. */
    static SearchFragment open(HomeActivity home, int button) {
        click(screen(home, HomeMenuFragment.class), button);
        return screen(home, SearchFragment.class);
    }

    static String title(SearchFragment screen) {
        return ((TextView) view(screen, R.id.txtScreen)).getText().toString();
    }

    static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    static void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
    }

    /** The list on the screen, once it holds count rows and has laid them out. */
    static RecyclerView list(Fragment screen, int count) {
        RecyclerView list = view(screen, R.id.recyclerView);
        await(count + " rows", () -> list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps the row whose item has the name. */
    static void clickRow(RecyclerView list, String name) {
        assertTrue("no row " + name, AppHost.tapRow(list, name));
    }

    static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static SharedPreferences prefs() {
        return AppHost.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /** A listener the server knows, saved as the app saves a login. */
    static void saveLogin(String listenerId) {
        prefs().edit().putString("appUser_username", "saved" + listenerId).putString("appUser_email", "s@example.com")
                .putString("appUser_firstname", "Sam").putString("appUser_surname", "Saved")
                .putString("appUser_listener_id", listenerId).commit();
    }
}
