/*
 * Host side: what the device does for the app and Robolectric leaves out. It initialises
 * FirebaseApp (FirebaseInitProvider's work), starts the manifest's launcher activity and follows
 * the app's activities it starts, creates FgRadioService for the app's bind, start and stop calls,
 * and runs the main looper while real threads (network, player) work. Each launch starts from the
 * app's static state of a new process.
 */
package com.cyvetro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.WebService;
import com.cyvetro.gmr.data.objects.DataObject;
import com.cyvetro.gmr.data.util.RequestManager;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.gmr.home.search.SearchAdapterRecycle;
import com.cyvetro.playerService.FgRadioService;
import com.cyvetro.playerService.RadioManager;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class AppHost {

    private static ServiceController<FgRadioService> radioService;
    private static int startId;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Firebase initialised and the player service ready to bind, as on a device. */
    public static void prepare() throws ReflectiveOperationException {
        if (radioService != null) {
            // The last run's player stops, as it would with its process.
            radioService.get().stopFromNotification();
        }
        freshProcess();
        if (FirebaseApp.getApps(app()).isEmpty()) {
            FirebaseApp.initializeApp(app());
        }
        newRadioService();
    }

    /** The app's static state as a new process starts with it. */
    private static void freshProcess() throws ReflectiveOperationException {
        AppDataManager.configShowAdmob = false;
        AppDataManager.configAdmobAppId = null;
        AppDataManager.configAdmobBannerId = null;
        AppDataManager.savedStations = null;
        AppDataManager.radioToPlay = null;
        AppDataManager.appUser = null;
        AppDataManager.playerShowBuyIcons = false;
        AppDataManager.playerAmazonTag = "";
        HomeActivity.mRadioManager = null;
        HomeActivity.volumeSeekBar = null;
        HomeActivity.homeActivity = null;
        WebService.check_status = null;
        setStatic(WebService.class, "instance");
        setStatic(RadioManager.class, "instance");
        setStatic(RequestManager.class, "mRequestManager");
        setStatic(RequestManager.class, "mRequestQueue");
    }

    private static void setStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void newRadioService() {
        radioService = Robolectric.buildService(FgRadioService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), FgRadioService.class), radioService.get().onBind(null));
    }

    public static FgRadioService radioService() {
        return radioService.get();
    }

    /** Starts the launcher activity and follows the app's activities until none is started. */
    public static Activity launch() throws Exception {
        prepare();
        Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity current = start(main);
        Activity next;
        do {
            pump(2000);
            next = followStartedActivity();
            if (next != null) {
                current = next;
            }
        } while (next != null);
        return current;
    }

    /** Starts the app activity that the intent names, or returns null for another app's. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.resolveActivity(app().getPackageManager());
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next app activity that the app started, now running, or null. */
    public static Activity followStartedActivity() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            Activity activity = start(intent);
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the main looper and the service calls for the given real time. */
    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs as pump does until the condition holds; false if it did not within the time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (isRadioService(intent)) {
                radioService.get().onStartCommand(intent, 0, ++startId);
            }
        }
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            if (isRadioService(intent)) {
                radioService.destroy();
                newRadioService();
            }
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Taps the list row whose item has the name, as a person would; false if there is none. */
    public static boolean tapRow(RecyclerView list, String name) {
        java.util.List<DataObject> items = ((SearchAdapterRecycle) list.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mName.equals(name)) {
                final int row = i;
                list.scrollToPosition(row);
                waitFor(() -> list.findViewHolderForAdapterPosition(row) != null, 20000);
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
                return true;
            }
        }
        return false;
    }

    private static boolean isRadioService(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(FgRadioService.class.getName());
    }
}
