/*
 * Stand-in for the university timetable site (JSoupParser.BASE_URL), which cannot be reached from
 * here. It is NOT the real site: it only serves pages of the shape the app's JSoupParser and
 * StaxParser read, computed on each request from a data folder laid out <degree>/<mention>/<group>.xml.
 *   /                                 per degree a <select>: an option with the degree name and an
 *                                     empty value, then per mention an option whose value is the
 *                                     absolute address of <degree>/<mention>/finder.html (host taken
 *                                     from the Host header, e.g. http://127.0.0.1:8080/...)
 *   /<degree>/<mention>/finder2.html  per group file, <a class="ttlink" href="<group>.html">Groupe: <group></a>
 *   /<degree>/<mention>/<group>.xml   that file's bytes as they are (text/xml; charset UTF-8)
 * Anything else gets 404. It listens on 127.0.0.1 only.
 * Run: java stubs/site/sitestub/SiteServer.java [dataDir=stubs/site/data] [port=8080]
 */
package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SiteServer {

    /** Starts serving dataDir on 127.0.0.1:port (port 0 = any free port). */
    public static HttpServer start(File dataDir, int port) throws IOException {
        File root = dataDir.getCanonicalFile();
        if (!root.isDirectory()) {
            throw new IOException("No data folder: " + dataDir);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex, File root) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] parts = path == null ? new String[0] : path.replaceFirst("^/", "").split("/", -1);
        boolean named = parts.length == 3 && safe(parts[0]) && safe(parts[1]) && safe(parts[2]);
        File mention = named ? new File(new File(root, parts[0]), parts[1]) : root;
        File xml = named ? new File(mention, parts[2]) : root;
        if (!"GET".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(405, -1);
        } else if ("/".equals(path)) {
            send(ex, 200, "text/html", index(ex, root));
        } else if (named && "finder2.html".equals(parts[2]) && inside(root, mention) && mention.isDirectory()) {
            StringBuilder body = new StringBuilder();
            for (File group : list(mention, false)) {
                String name = esc(group.getName().substring(0, group.getName().length() - 4));
                body.append("<a class=\"ttlink\" href=\"").append(name).append(".html\">Groupe: ")
                        .append(name).append("</a><br>\n");
            }
            send(ex, 200, "text/html", page("Groupes", body));
        } else if (named && parts[2].endsWith(".xml") && inside(root, xml) && xml.isFile()) {
            send(ex, 200, "text/xml", Files.readAllBytes(xml.toPath()));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] index(HttpExchange ex, File root) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !host.matches("[A-Za-z0-9.:\\[\\]-]+")) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        StringBuilder body = new StringBuilder();
        for (File degree : list(root, true)) {
            body.append("<select>\n<option value=\"\">").append(esc(degree.getName())).append("</option>\n");
            for (File mention : list(degree, true)) {
                String url = "http://" + host + "/" + degree.getName() + "/" + mention.getName() + "/finder.html";
                body.append("<option value=\"").append(esc(url)).append("\">")
                        .append(esc(mention.getName())).append("</option>\n");
            }
            body.append("</select>\n");
        }
        return page("Emplois du temps", body);
    }

    private static byte[] page(String title, CharSequence body) {
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>\n"
                + body + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Sorted sub-folders (dirs) or .xml files (!dirs) of dir, leaving out hidden names. */
    private static List<File> list(File dir, boolean dirs) {
        File[] files = dir.listFiles(f -> safe(f.getName())
                && (dirs ? f.isDirectory() : f.isFile() && f.getName().endsWith(".xml")));
        List<File> result = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        Collections.sort(result);
        return result;
    }

    private static boolean safe(String name) {
        return !name.isEmpty() && !name.startsWith(".") && name.indexOf('\\') < 0;
    }

    /** Guards against paths escaping the data folder (e.g. through links). */
    private static boolean inside(File root, File f) throws IOException {
        return f.getCanonicalPath().startsWith(root.getPath() + File.separator);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/site/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(dataDir, port);
        System.out.println("Timetable site stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
