package unnamed;

import org.apache.http.protocol.HttpContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The execution context of a request. Attributes put here (the auth objects the interceptors
 * read) hide httpclient's own attributes of the same name.
 */
final class RequestContext {
    private final HttpContext context;
    final Map<String, Object> attributes = new HashMap<String, Object>();

    RequestContext(HttpContext context) {
        this.context = context;
    }

    Object getAttribute(String name) {
        return attributes.containsKey(name) ? attributes.get(name) : context.getAttribute(name);
    }
}
