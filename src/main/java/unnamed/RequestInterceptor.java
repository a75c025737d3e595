package unnamed;

/**
 * Works on each request before it is sent.
 */
interface RequestInterceptor {
    void process(OutgoingRequest request, RequestContext context);
}
