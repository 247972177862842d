/*
 * Launches the app and waits up to five seconds each for the configuration values fetched at start
 * and for the logged server answer to the launch report.
 */
package com.cyvetro.gmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchReachesHomeWithServedConfigAndReportsLaunch() throws Exception {
        Activity screen = AppHost.launch();
        assertTrue(screen instanceof HomeActivity);
        assertTrue(AppHost.waitFor(() -> "gmr-standin-21".equals(AppDataManager.playerAmazonTag), 5000));
        assertEquals("ca-app-pub-0000000000000000~1111111111", AppDataManager.configAdmobAppId);
        // The launch counts as reported once a SEND_LAUNCH log line contains a "recorded" status.
        assertTrue(AppHost.waitFor(() -> ShadowLog.getLogsForTag("SEND_LAUNCH").stream()
                .anyMatch(log -> log.msg.contains("\"status\":\"recorded\"")), 5000));
    }
}
