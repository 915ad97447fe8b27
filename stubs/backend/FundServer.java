// Stand-in for the fund's backend, not the real service: a small working replacement on the JDK's
// HTTP server that answers the app's legacy (mobile/guest, mobile/user) and Retrofit paths on loopback.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP plumbing: binds 127.0.0.1, strips the context path, reads query, form, text and multipart
 * bodies and the Basic credentials, and hands each request to {@link Fund}.
 */
public final class FundServer {

    /** Context path of DEFAULT_ENDPOINT ("http://127.0.0.1:18080/claim"). */
    public static final String CONTEXT = "/claim";
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Fund fund;

    private FundServer(HttpServer server, ExecutorService executor, Fund fund) {
        this.server = server;
        this.executor = executor;
        this.fund = fund;
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the data file loaded afresh. */
    public static FundServer start(int port) throws IOException {
        Fund fund = Fund.load();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fund-server");
            t.setDaemon(true);
            return t;
        });
        FundServer fs = new FundServer(server, executor, fund);
        server.createContext("/", fs::handle);
        server.setExecutor(executor);
        server.start();
        return fs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Messages the fund "sent" (password recovery), newest last: "to|text". */
    public List<String> outbox() {
        synchronized (fund) {
            return new ArrayList<>(fund.outbox);
        }
    }

    public static void main(String[] args) throws Exception {
        FundServer fs = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Fund backend stand-in on http://127.0.0.1:" + fs.port() + CONTEXT);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ request / response

    static final class Part {
        String name, filename, contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static final class Req {
        String method, path, base, contentType;
        byte[] body = new byte[0];
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();
        String user, password;
        Fund.Account account;

        /** First value, with the text "null" (what the app sends for a null map value) read as absent. */
        String p(String name) {
            List<String> v = params.get(name);
            if (v == null || v.isEmpty()) return null;
            String s = v.get(0);
            return s == null || s.equals("null") ? null : s;
        }

        /** All values; repeated keys and comma-separated lists both count. */
        List<String> all(String name) {
            List<String> out = new ArrayList<>();
            for (String s : params.getOrDefault(name, new ArrayList<>()))
                for (String x : s.split(","))
                    if (!x.trim().isEmpty()) out.add(x.trim());
            return out;
        }

        Part part(String name) {
            for (Part p : parts) if (p.name.equals(name)) return p;
            return null;
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = parse(ex);
            if (r == null) {
                res = Fund.json(404, Fund.ko("NOT_FOUND", "Percorso sconosciuto"));
            } else {
                synchronized (fund) {
                    res = fund.dispatch(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Fund.json(500, Fund.ko("ERRORE", "Errore interno: " + e));
        }
        if (res.status == 401) ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"fondo\"");
        ex.getResponseHeaders().add("Content-Type", res.type);
        ex.getResponseHeaders().add("Cache-Control", "no-store");
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(res.body);
            }
        }
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.body = readAll(ex.getRequestBody());
        String raw = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        if (!raw.startsWith(CONTEXT + "/")) return null;
        r.path = decode(raw.substring(CONTEXT.length() + 1));
        while (r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + CONTEXT;
        parsePairs(ex.getRequestURI().getRawQuery(), r.params);
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String ct = r.contentType == null ? "" : r.contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType);
            if (m.find()) parseMultipart(r.body, m.group(1), r.parts);
        } else if (r.body.length > 0 && !ct.contains("json")) {
            // form-encoded, text/plain ("k=v&k=v") and the save-geoloc body sent without a type
            parsePairs(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                int i = up.indexOf(':');
                if (i > 0) {
                    r.user = up.substring(0, i);
                    r.password = up.substring(i + 1);
                }
            } catch (IllegalArgumentException ignored) {
                // not Base64: no credentials
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parsePairs(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** Percent-decodes, twice when the value was encoded twice (e.g. "VISITA%2520ORALE"). */
    private static String decode(String s) {
        String out = s;
        for (int i = 0; i < 2 && (i == 0 || out.matches("(?s).*%[0-9A-Fa-f]{2}.*")); i++) {
            try {
                out = URLDecoder.decode(i == 0 ? out : out.replace("+", "%2B"), "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                break;
            }
        }
        return out;
    }

    private static void parseMultipart(byte[] body, String boundary, List<Part> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int s = start, e = next;
            if (s + 1 < e && body[s] == '\r' && body[s + 1] == '\n') s += 2;
            if (e - 2 >= s && body[e - 2] == '\r' && body[e - 1] == '\n') e -= 2;
            int h = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
            if (h >= 0 && h <= e) {
                String headers = new String(body, s, h - s, StandardCharsets.UTF_8);
                Part p = new Part();
                Matcher n = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(headers);
                p.name = n.find() ? n.group(1) : "";
                Matcher f = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
                p.filename = f.find() ? f.group(1) : null;
                Matcher c = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(headers);
                p.contentType = c.find() ? c.group(1).trim() : null;
                p.data = java.util.Arrays.copyOfRange(body, h + 4, Math.max(h + 4, e));
                parts.add(p);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
