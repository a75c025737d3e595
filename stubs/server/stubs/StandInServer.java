// Stand-in for the app's three web servers, which can't be had: the material server
// (content.example: animation list, thumbnails, zipped animation groups), the upload server
// (upload.example: stores a shared video and gives it a page) and the terms page (terms.example).
// It listens on 127.0.0.1:80; runs and tests map the three host names there with
// -Djdk.net.hosts.file=stubs/hosts. The data folder is stubs/server (property standin.data).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {
    /** One multipart part as it arrived: a file (fileName, size, stored) or a text field (text). */
    public static final class Part {
        public String name, fileName, contentType, text;
        public long size;
        public File stored;
    }

    /** One upload: its id, its folder, the desc text and every part. */
    public static final class Upload {
        public String id, desc;
        public File dir;
        public final List<Part> parts = new ArrayList<>();

        public Part part(String name) {
            return parts.stream().filter(p -> name.equals(p.name)).findFirst().orElse(null);
        }
    }

    /** Every upload this process received, oldest first. */
    public static final List<Upload> uploads = new CopyOnWriteArrayList<>();

    private static StandInServer instance;

    public final File data;
    public final File uploadRoot;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger uploadIds = new AtomicInteger();

    private StandInServer() throws IOException {
        data = new File(System.getProperty("standin.data", "stubs/server")).getAbsoluteFile();
        uploadRoot = Files.createTempDirectory("standin-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            StandInServer server = new StandInServer();
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server.http::start);
            starter.setDaemon(true);
            starter.start();
            try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            instance = server;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.pool.shutdown();
            instance = null;
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("stand-in server on 127.0.0.1:80, data " + server.data + ", uploads " + server.uploadRoot);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equals("GET");
            if (host.equals("content.example") && get && path.equals("/support/animations")) {
                sendJson(ex, 200, animationList());
            } else if (host.equals("content.example") && get && path.matches("/animations/(normal|rotatable)/[\\w-]+\\.zip")) {
                File group = new File(data, "content" + path.substring(0, path.length() - 4));
                send(ex, 200, "application/zip", group.isDirectory() ? zip(group) : null);
            } else if (host.equals("content.example") && get) {
                sendFile(ex, new File(data, "content"), path);
            } else if (host.equals("terms.example") && get) {
                sendFile(ex, new File(data, "terms"), path);
            } else if (host.equals("upload.example") && get && path.startsWith("/files/")) {
                sendFile(ex, uploadRoot, path.substring("/files".length()));
            } else if (host.equals("upload.example") && ex.getRequestMethod().equals("POST") && path.equals("/file/upload")) {
                upload(ex);
            } else {
                send(ex, 404, null, null);
            }
        } finally {
            ex.close();
        }
    }

    /** Lists every group under content/animations/{normal,rotatable} that has a thumbnail. */
    private String animationList() {
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (String kind : new String[] {"normal", "rotatable"}) {
            String[] groups = new File(data, "content/animations/" + kind).list();
            if (groups == null) continue;
            Arrays.sort(groups);
            for (String group : groups) {
                if (!group.matches("[\\w-]+") || !new File(data, "content/animations/thumbnails/" + group + ".png").isFile()) continue;
                items.append(count == 0 ? "" : ",").append("{\"id\":").append(++count)
                        .append(",\"thumbnails\":\"http://content.example/animations/thumbnails/").append(group).append(".png\"")
                        .append(",\"url\":\"http://content.example/animations/").append(kind).append('/').append(group).append(".zip\"}");
            }
        }
        return "{\"success\":true,\"totalCount\":" + count + ",\"animations\":[" + items + "]}";
    }

    /** Zips the group's files with entries "<group>/contents/..." and "<group>/prelude/...". */
    private static byte[] zip(File group) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Path base = group.getParentFile().toPath();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(group.toPath())) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(base.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Parses the multipart body, stores the parts under a new upload folder and answers with their URLs. */
    private void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at == -1) {
            sendJson(ex, 400, "{\"success\":false,\"error\":\"multipart/form-data with a boundary expected\"}");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] dashes = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Upload upload = new Upload();
        upload.id = String.valueOf(uploadIds.incrementAndGet());
        upload.dir = new File(uploadRoot, upload.id);
        upload.dir.mkdirs();
        Part video = null;
        // "--boundary" CRLF headers CRLF CRLF content, then CRLF "--boundary" for the next part or "--boundary--" at the end.
        int pos = indexOf(body, dashes, 0);
        while (pos != -1 && pos + dashes.length + 2 <= body.length && body[pos + dashes.length] != '-') {
            int headersStart = pos + dashes.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int end = headersEnd == -1 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (end == -1) break;
            Part part = new Part();
            for (String header : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                if (header.toLowerCase().startsWith("content-type:")) part.contentType = header.substring(13).trim();
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    part.name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                }
            }
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            part.size = content.length;
            if (part.fileName != null || (part.contentType != null && !part.contentType.startsWith("text/"))) {
                String name = part.fileName == null || part.fileName.isEmpty() ? part.name : new File(part.fileName).getName();
                part.stored = new File(upload.dir, name.replaceAll("[^A-Za-z0-9._-]", "_"));
                Files.write(part.stored.toPath(), content);
                if ("video".equals(part.name)) video = part;
            } else {
                part.text = new String(content, StandardCharsets.UTF_8);
                if ("desc".equals(part.name)) upload.desc = part.text;
            }
            upload.parts.add(part);
            pos = end + 2;
        }
        uploads.add(upload);
        if (video == null || video.size == 0) {
            sendJson(ex, 400, "{\"success\":false,\"error\":\"the video part is missing or empty\"}");
            return;
        }
        String base = "http://upload.example/files/" + upload.id + "/";
        Files.write(new File(upload.dir, "index.html").toPath(), ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                + (upload.desc == null ? "video" : upload.desc.replace("<", "&lt;")) + "</title></head>\n<body><video src=\""
                + video.stored.getName() + "\" controls width=\"100%\"></video></body></html>\n").getBytes(StandardCharsets.UTF_8));
        sendJson(ex, 200, "{\"files\":[{\"video\":\"" + base + video.stored.getName() + "\",\"html\":\"" + base + "index.html\"}]}");
    }

    private static String attribute(String header, String key) {
        for (String field : header.split(";")) {
            String[] pair = field.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equalsIgnoreCase(key)) return pair[1].replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Serves a file below root; 404 for anything outside it or missing. */
    private static void sendFile(HttpExchange ex, File root, String path) throws IOException {
        File file = new File(root, path);
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        send(ex, 200, type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=utf-8" : type,
                inside && file.isFile() ? Files.readAllBytes(file.toPath()) : null);
    }

    /** Sends the JSON, gzipped when the client accepts gzip. */
    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) { gzip.write(bytes); }
            bytes = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(ex, status, "application/json; charset=utf-8", bytes);
    }

    /** Sends the bytes with the status, or a 404 when there are none. */
    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (bytes == null) {
            status = 404;
            type = "text/plain; charset=utf-8";
            bytes = "not found\n".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
