// Part of the stand-in server (see StubServer): the endpoints of the app's plan part.
package server;

final class PlanEndpoints {

    private PlanEndpoints() {
    }

    static void register(StubServer s) {
    }
}
