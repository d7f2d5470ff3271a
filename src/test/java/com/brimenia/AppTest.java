package com.brimenia;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;
import unnamed.ClientUtils;

/** The app's tests run against the stand-in server, reached through the JVM's HTTP proxy setting, each on a new app run. */
public abstract class AppTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newRun() throws Exception {
        Driver.reset();
        server.acceptOrders(false);
        ClientUtils.loadConfig(RuntimeEnvironment.getApplication(), "info.xml");
    }
}
