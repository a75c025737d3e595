/*
 * Collects named fields in a LinkedHashMap so the body keeps insertion order. Each put builds one
 * Part with exactly one of file, stream or value set and leaves the other two null. A later put
 * under the same name replaces the Part but keeps the field's first position.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a multipart/form-data body, sent in the order they were put; putting a name again
 * replaces its field. ApiClient.createEntity turns them into the body.
 */
public final class MultipartForm {
    final Map<String, Part> parts = new LinkedHashMap<String, Part>();

    /** A file field; a null type is sent as application/octet-stream, a null name as the file's. */
    public void put(String name, File file, String contentType, String fileName) throws FileNotFoundException {
        // Checked here so a missing file fails at put time instead of while the body is being
        // written.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        Part part = new Part();
        part.file = file;
        part.contentType = contentType;
        part.fileName = fileName != null ? fileName : file.getName();
        parts.put(name, part);
    }

    /** A file field read from a stream, closed after reading when autoClose is set. */
    public void put(String name, InputStream in, String fileName, String contentType, boolean autoClose) {
        Part part = new Part();
        part.stream = in;
        part.contentType = contentType;
        // A stream has no name of its own, so the field name is used when none is given.
        part.fileName = fileName != null ? fileName : name;
        part.autoClose = autoClose;
        parts.put(name, part);
    }

    /** A text field. */
    public void put(String name, String value) {
        Part part = new Part();
        part.value = value;
        parts.put(name, part);
    }

    /** One field: a file, a stream or a text value. */
    static final class Part {
        File file;
        InputStream stream;
        boolean autoClose;
        String value;
        String fileName;
        String contentType;
    }
}
