package com.calneren.niceapp;

import java.io.File;

import stubserver.NiceAppServer;

/** The server stand-in on the sample store, started once per test JVM, with the app pointed at it. */
final class TestServer {

    private static NiceAppServer server;

    static synchronized NiceAppServer start() throws Exception {
        if (server == null) {
            server = NiceAppServer.start(new File("stubs/server-data.json"));
            server.pointAppAtServer();
        }
        return server;
    }
}
