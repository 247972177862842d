/*
 * Host side: starts the stand-in server (stubs/server) in the test JVM before the first test.
 */
package com.cyvetro.host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.StandInServer;

public class StandInListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.start();
    }
}
