// Part of the stand-in server (see StubServer): the endpoints of the app's util part.
package server;

final class UtilEndpoints {

    private UtilEndpoints() {
    }

    static void register(StubServer s) {
    }
}
