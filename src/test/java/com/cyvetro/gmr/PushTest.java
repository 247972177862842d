/*
 * Robolectric tests of how the app reacts to a push message and to a broadcast sent to
 * MyBroadcast. The push test hands a RemoteMessage to a created MyFirebaseMessagingService, takes
 * the notification the service posted, and starts the activity saved in its content intent. It
 * then checks that HomeActivity shows a dialog with the push's title and body. Each test first
 * calls AppHost.prepare, which resets the app's static state and readies Firebase and the player
 * service.
 */
package com.cyvetro.gmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvetro.gmr.app.MyBroadcast;
import com.cyvetro.gmr.app.MyFirebaseMessagingService;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.host.AppHost;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushNotificationTapOpensHomeWithItsDialog() throws Exception {
        AppHost.prepare();
        Bundle data = new Bundle();
        // Setting gcm.n.e to 1 marks the bundle as a notification message, so getNotification()
        // carries the title and body set below.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Live tonight");
        data.putString("gcm.n.body", "Concert at eight");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // This looks up the notification posted under id 0 with no tag. Any other id gives null,
        // and the next line fails.
        Notification notification = shadowOf(manager).getNotification(0);
        // AppHost.start returns null when the saved intent names another app's activity, which
        // fails the instanceof check.
        Activity home = AppHost.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(home instanceof HomeActivity);
        // This runs the main looper for half a second of real time, so the dialog the activity
        // posts can show.
        AppHost.pump(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Concert at eight", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Live tonight", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void anyBroadcastToMyBroadcastOpensHome() throws Exception {
        AppHost.prepare();
        // The action is arbitrary, to show the receiver does not check it. setClass makes the
        // intent explicit, so only MyBroadcast gets it.
        AppHost.app().sendBroadcast(new Intent("anything").setClass(AppHost.app(), MyBroadcast.class));
        AppHost.pump(200);
        assertTrue(AppHost.followStartedActivity() instanceof HomeActivity);
    }
}
