// Part of the stand-in server (see StubServer): one request as the server received it.
package server;

import java.util.Map;

/**
 * Holds one received request; p returns a named query, form or multipart field.
 */
public final class Req {
    /** The last path segment, e.g. "LoginUser". */
    public final String method;
    public final String path;
    public final String host;
    public final String httpMethod;
    /** Query, form and multipart fields. */
    public final Map<String, String> params;
    public final String body;

    Req(String method, String path, String host, String httpMethod, Map<String, String> params, String body) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.httpMethod = httpMethod;
        this.params = params;
        this.body = body;
    }

    public String p(String name) {
        return params.get(name);
    }

    @Override
    public String toString() {
        return httpMethod + " " + host + path + " " + params;
    }
}
