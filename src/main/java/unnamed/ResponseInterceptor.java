package unnamed;

/**
 * Works on each response as it arrives, before its body is read.
 */
interface ResponseInterceptor {
    void wrapGzipEntity(ResponseEnvelope response, RequestContext context);
}
