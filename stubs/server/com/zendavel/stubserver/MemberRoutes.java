/*
 * Part of the mall backend stand-in (see StubServer).
 */
package com.zendavel.stubserver;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(StubServer server) {
    }
}
