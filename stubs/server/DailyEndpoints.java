// Part of the stand-in server (see StubServer): the endpoints of the app's daily part.
package server;

final class DailyEndpoints {

    private DailyEndpoints() {
    }

    static void register(StubServer s) {
    }
}
