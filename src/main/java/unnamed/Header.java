package unnamed;

/**
 * One HTTP header as the interceptors and response handlers see it, over httpclient's header.
 */
public final class Header {
    final org.apache.http.Header header;

    Header(org.apache.http.Header header) {
        this.header = header;
    }

    public String getName() {
        return header.getName();
    }

    public String getValue() {
        return header.getValue();
    }

    /** The comma-separated parts of the value, such as each coding of a Content-Encoding. */
    public HeaderElement[] getElements() {
        org.apache.http.HeaderElement[] elements = header.getElements();
        HeaderElement[] result = new HeaderElement[elements.length];
        for (int i = 0; i < elements.length; i++) {
            result[i] = new HeaderElement(elements[i].getName());
        }
        return result;
    }
}
