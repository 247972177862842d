/*
 * Drives the login, registration and saved-stations flows through the real screens under
 * Robolectric. Each test launches HomeActivity afresh and reaches the login dialog by opening
 * saved stations while logged out. It then types into the dialog's fields and waits for toasts,
 * the stored user and the server's favourites list, read through FavoriteLoader. PlayerTest reuses
 * the static helpers.
 */
package com.cyvetro.gmr;

import static com.cyvetro.gmr.Screens.await;
import static com.cyvetro.gmr.Screens.click;
import static com.cyvetro.gmr.Screens.list;
import static com.cyvetro.gmr.Screens.open;
import static com.cyvetro.gmr.Screens.prefs;
import static com.cyvetro.gmr.Screens.screen;
import static com.cyvetro.gmr.Screens.title;
import static com.cyvetro.gmr.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.Konstants;
import com.cyvetro.gmr.data.WebService;
import com.cyvetro.gmr.data.loaders.FavoriteLoader;
import com.cyvetro.gmr.data.objects.DataObject;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.gmr.home.HomeMenuFragment;
import com.cyvetro.gmr.home.search.SearchFragment;
import com.cyvetro.gmr.home.user.LoginRegisterFragment;
import com.cyvetro.host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    HomeActivity home;

    @Before
    public void launch() throws Exception {
        home = (HomeActivity) AppHost.launch();
    }

    /**
     * Waits until the dialog is both attached under tag "LoginFrag" and has its view, because its
     * fields cannot be found or typed into before the view exists.
     */
    static LoginRegisterFragment loginDialog(HomeActivity home) {
        await("login dialog", () -> home.getSupportFragmentManager().findFragmentByTag("LoginFrag") != null
                && home.getSupportFragmentManager().findFragmentByTag("LoginFrag").getView() != null);
        return (LoginRegisterFragment) home.getSupportFragmentManager().findFragmentByTag("LoginFrag");
    }

    static void type(LoginRegisterFragment dialog, int id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /**
     * Switches to the register tab first; the first and last name fields always get the same
     * values, so only the username, email and two passwords vary between calls.
     */
    static void register(LoginRegisterFragment dialog, String username, String email, String pass1, String pass2) {
        click(dialog, R.id.selectRegister);
        type(dialog, R.id.registerUsername, username);
        type(dialog, R.id.registerName, "Robin");
        type(dialog, R.id.registerSurname, "Tester");
        type(dialog, R.id.registerEmail, email);
        type(dialog, R.id.registerPass1, pass1);
        type(dialog, R.id.registerPass2, pass2);
        click(dialog, R.id.btnRegister);
    }

    static void login(LoginRegisterFragment dialog, String username, String password) {
        type(dialog, R.id.loginUsername, username);
        type(dialog, R.id.loginPass, password);
        click(dialog, R.id.btnLogin);
    }

    /**
     * Compares only the newest toast, so a wait is met by an earlier toast with the same text only
     * if no other toast came in between.
     */
    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The logged-in listener's saved stations, as the server lists them to the app. */
    static List<String> serverFavorites() {
        // Builds a new loader on each call and polls until its responseList is set, so each call,
        // including those inside await conditions, reads the current list.
        FavoriteLoader loader = new FavoriteLoader(AppHost.app(), Konstants.K_LINK_FavList, null);
        loader.startRequest();
        await("favourites list", () -> loader.responseList != null);
        List<String> names = new ArrayList<>();
        for (DataObject item : loader.responseList) {
            names.add(item.mName);
        }
        return names;
    }

    /**
     * Saved stations needs a login, so tapping it while logged out leaves the menu on screen and
     * opens the dialog.
     */
    LoginRegisterFragment openSavedStationsLoggedOut() {
        click(screen(home, HomeMenuFragment.class), R.id.btnMenu4);
        return loginDialog(home);
    }

    @Test
    public void registerChecksFieldsInOrderThenSavesTheUser() {
        LoginRegisterFragment dialog = openSavedStationsLoggedOut();
        assertTrue(HomeMenuFragment.class.isInstance(Screens.current(home)));
        // The toasts show the order of the checks. With a bad email and mismatched passwords, the
        // email error wins, and a valid email then exposes the password mismatch. The
        // parenthesised address is refused as an email, and only once all of these pass is the
        // two-letter username refused.
        register(dialog, "ab", "not-an-email", "one", "two");
        awaitToast("Invalid email address!");
        register(dialog, "ab", "robin@example.com", "one", "two");
        awaitToast("Please enter the same password.");
        register(dialog, "ab", "robin(1)@example.com", "one", "two");
        awaitToast("Invalid email address!");
        register(dialog, "ab", "robin.tester@mail.radio-4.example", "secret", "secret");
        awaitToast("Please enter username and password.");
        register(dialog, "robin", "robin.tester@mail.radio-4.example", "secret", "secret");
        // Success both stores AppDataManager.appUser and dismisses the dialog; the listener id
        // saved to preferences is all digits.
        await("registered", () -> AppDataManager.appUser != null && !dialog.isAdded());
        assertEquals("robin", prefs().getString("appUser_username", null));
        assertTrue(prefs().getString("appUser_listener_id", "").matches("\\d+"));
    }

    @Test
    public void loginRefusesShortFieldsShowsServerErrorsAndSavesTheUser() throws Exception {
        JSONObject user = new JSONObject().put("username", "kim").put("password", "right-pass")
                .put("firstname", "Kim").put("surname", "Lee").put("email", "kim@example.com");
        // Creates the account directly through the register endpoint so the dialog can be tested
        // on login alone.
        WebService.getInstance().SEND_POST(AppHost.app(), "https://api.radio.example/api/register/register.php", user, null, null);
        LoginRegisterFragment dialog = openSavedStationsLoggedOut();
        // A two-letter password is refused with the same message as missing fields.
        login(dialog, "kim", "pw");
        awaitToast("Please enter username and password.");
        login(dialog, "kim", "wrong-pass");
        awaitToast("Wrong username or password.");
        assertNull(AppDataManager.appUser);
        // Registering a name that already exists gets the taken-username error, and the dialog is
        // then switched back to the login tab.
        register(dialog, "kim", "kim@example.com", "other", "other");
        awaitToast("This username is already taken.");
        click(dialog, R.id.selectLogin);
        login(dialog, "kim", "right-pass");
        await("logged in", () -> AppDataManager.appUser != null && !dialog.isAdded());
        assertEquals("Kim", prefs().getString("appUser_firstname", null));
    }

    @Test
    public void savedStationsListRemoveEmptyTextAndLogout() throws Exception {
        // Saves a login for listener 7100 and adds stations 101 and 103 for it on the server; the
        // activity is relaunched so the new screens start with that user.
        Screens.saveLogin("7100");
        for (String station : new String[] {"101", "103"}) {
            JSONObject add = new JSONObject().put("station_id", station).put("listener_id", "7100");
            WebService.getInstance().SEND_POST(AppHost.app(), Konstants.K_LINK_FavAdd, add, null, null);
        }
        home = (HomeActivity) AppHost.launch();
        SearchFragment saved = open(home, R.id.btnMenu4);
        assertEquals("Saved stations", title(saved));
        RecyclerView rows = list(saved, 2);
        // Records the second row's name before removing the first row, so the server list can be
        // checked to hold exactly the survivor.
        String kept = Screens.rowText(rows, 1, R.id.txtRow1);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFavorite).performClick();
        await("one row left", () -> rows.getAdapter().getItemCount() == 1);
        await("removed on the server", () -> serverFavorites().equals(java.util.Arrays.asList(kept)));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFavorite).performClick();
        await("removed on the server", () -> serverFavorites().isEmpty());

        // Going back and reopening builds a fresh list, which now shows the empty text instead of
        // rows.
        home.onBackPressed();
        SearchFragment empty = open(home, R.id.btnMenu4);
        await("empty text", () -> view(empty, R.id.textViewError).getVisibility() == View.VISIBLE);
        assertEquals("There are no saved stations.", ((TextView) view(empty, R.id.textViewError)).getText().toString());
        // Logging out clears both the in-memory user and the saved listener id and returns to the
        // menu.
        click(empty, R.id.btnLogout);
        assertNull(AppDataManager.appUser);
        assertNull(prefs().getString("appUser_listener_id", null));
        screen(home, HomeMenuFragment.class);
    }
}
