// Part of the stand-in server (see StubServer): the endpoints of the app's email part.
package server;

final class EmailEndpoints {

    private EmailEndpoints() {
    }

    static void register(StubServer s) {
    }
}
