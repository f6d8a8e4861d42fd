// Part of the stand-in server (see StubServer): the endpoints of the app's message part.
package server;

final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void register(StubServer s) {
    }
}
