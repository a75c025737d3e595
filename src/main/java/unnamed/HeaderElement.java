package unnamed;

/**
 * One comma-separated part of a header value.
 */
final class HeaderElement {
    private final String name;

    HeaderElement(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}
