// Part of the stand-in server (see StubServer): the endpoints of the app's schedule part.
package server;

final class ScheduleEndpoints {

    private ScheduleEndpoints() {
    }

    static void register(StubServer s) {
    }
}
