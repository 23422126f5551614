/*
 * Part of the mall backend stand-in (see StubServer).
 */
package com.zendavel.stubserver;

final class MallRoutes {
    private MallRoutes() {
    }

    static void register(StubServer server) {
    }
}
