/*
 * The stub server's calls of one part of the app (filled in with that part).
 */
package com.quaritor.stubserver;

class LiveRoutes {

    static void register(final StubServer server) {
    }
}
