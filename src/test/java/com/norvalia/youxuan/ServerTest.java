package com.norvalia.youxuan;

import com.norvalia.stub.StubServer;

import org.junit.After;
import org.junit.Before;

/** A test against its own server stand-in: started before each test (before the test's own set-up), stopped after it. */
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
