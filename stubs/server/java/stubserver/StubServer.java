/*
 * StubServer: a stand-in for the app's REST server (and for the sign-in service's Facebook code
 * exchange) that runs on this machine, on 127.0.0.1 only, for the tests and the start command. It is
 * not the real service: it answers the routes the app calls (shared/analysis/api.md, section 4.1)
 * by computing them from the seed data in /stubserver/seed.json, which it loads fresh on every start.
 * Writes (registration, questions, messages, profile edits, favourites, forms) stay in memory.
 *
 * Addresses, with ROOT = http://127.0.0.1:PORT:
 *   ROOT/en/api/v2/...  ROOT/tr/api/v2/...  (ROOT/api/v2/... = en)   the app's UniverlistApi
 *   ROOT/api/v1/app-advs-banner/                                       banners
 *   ROOT/api/v1/user/login/facebook/    POST form field code           Facebook sign-in on the product
 *   ROOT/facebook/oauth/client_code?access_token=TOKEN                 the sign-in service's code exchange
 *   ROOT/media/<anything>                                              a small solid-colour PNG (or an upload)
 *
 * Seed accounts (e-mail or username / password):
 *   user1@example.com or alice / password123   (Facebook access token fb-access-alice, token alice-seed-token)
 *   user2@example.com or bob   / password456   (Facebook access token fb-access-bob,   token bob-seed-token)
 *   user3@example.com or ceren / password789   (no Facebook link,                      token ceren-seed-token)
 *
 * Use: StubServer.start(0) in tests (a free port; root() gives the address, stop() ends it), or
 * java -cp <classes>:gson-2.10.1.jar stubserver.StubServer --port 8080 from the command line.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Pattern V2 = Pattern.compile("^/(?:(en|tr)/)?api/v2/(.*)$");
    private static final Pattern V1 = Pattern.compile("^/api/v1/(.*)$");
    private static final Pattern FACEBOOK = Pattern.compile("^/facebook/(.*)$");

    /** What a handler may return: a JSON body with a status (a bare JsonElement means 200). */
    record Reply(int status, JsonElement body) { }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, Pattern path, Handler handler) { }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final List<Route> v2 = new ArrayList<>(), v1 = new ArrayList<>(), facebook = new ArrayList<>();

    private StubServer(int port) throws IOException {
        Catalog c = new Catalog(store);
        Accounts a = new Accounts(store, c);
        // api.md 4.1, numbered as there
        add(v2, "GET", "country", c::countries);                                  // 1
        add(v2, "GET", "country/(\\d+)", c::country);                             // 2
        add(v2, "GET", "province", c::provinces);                                 // 3
        add(v2, "GET", "province/(\\d+)", c::province);                           // 4
        add(v2, "GET", "programs", c::disciplines);                               // 5
        add(v2, "GET", "programs/(\\d+)", c::discipline);                         // 6
        add(v2, "GET", "programs-bound-disciplines", c::departmentTypes);         // 7
        add(v2, "GET", "university", c::universities);                            // 8
        add(v2, "GET", "university/(\\d+)", c::university);                      // 9
        add(v2, "POST", "university/search", c::search);                          // 10
        add(v2, "GET", "department", c::departments);                             // 11
        add(v2, "GET", "blog", c::blogs);                                         // 12
        add(v2, "GET", "blog/(\\d+)", c::blog);                                   // 13
        add(v2, "GET", "blog-category", c::blogCategories);                       // 14
        add(v2, "GET", "question", a::questions);                                 // 15
        add(v2, "POST", "question", a::ask);                                      // 16
        add(v2, "POST", "lead", a::lead);                                         // 17
        add(v2, "POST", "contact", a::contact);                                   // 18
        add(v2, "POST", "email-pool", a::emailPool);                              // 19
        add(v2, "POST", "user/login", a::login);                                  // 20
        add(v2, "POST", "user/register", a::register);                            // 21
        add(v2, "PATCH", "user/(\\d+)", a::editUser);                             // 22
        add(v2, "PUT", "user/(\\d+)", a::editUser);
        add(v2, "GET", "user/(\\d+)", a::showUser);
        add(v2, "PATCH", "edit-profile", a::editProfile);
        add(v2, "PUT", "edit-profile", a::editProfile);
        add(v2, "GET", "favorite", a::favorites);                                 // 23
        add(v2, "POST", "mobile-favorite", a::addFavorite);
        add(v2, "DELETE", "mobile-favorite/(\\d+)", a::removeFavorite);
        add(v2, "GET", "message/list", a::conversations);                         // 24
        add(v2, "GET", "message", a::thread);                                     // 25
        add(v2, "POST", "message", a::send);                                      // 26
        add(v1, "GET", "app-advs-banner", c::banners);                            // 27
        add(v1, "POST", "user/login/facebook", a::facebookLogin);
        add(facebook, "GET", "(?:v[0-9.]+/)?oauth/client_code", a::facebookCode);

        pool = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    private static void add(List<Route> table, String method, String regex, Handler h) {
        table.add(new Route(method, Pattern.compile(regex + "/?"), h));
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) and returns it running. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String root() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = 8080;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if (args[i].startsWith("--port=")) port = Integer.parseInt(args[i].substring(7));
        }
        StubServer s = start(port);
        System.out.println("stub server on " + s.root());
        // The server's dispatcher thread is not a daemon, so the process keeps running.
    }

    // ---- dispatch ----------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
                return;
            }
            Matcher m;
            List<Route> table;
            String lang = "en", rest;
            if ((m = V2.matcher(path)).matches()) {
                table = v2;
                lang = m.group(1) == null ? "en" : m.group(1);
                rest = m.group(2);
            } else if ((m = V1.matcher(path)).matches()) {
                table = v1;
                rest = m.group(1);
            } else if ((m = FACEBOOK.matcher(path)).matches()) {
                table = facebook;
                rest = m.group(1);
            } else {
                throw Req.ApiError.notFound();
            }
            Route found = null;
            boolean pathKnown = false;
            Matcher args = null;
            for (Route r : table) {
                Matcher rm = r.path().matcher(rest);
                if (!rm.matches()) continue;
                pathKnown = true;
                if (r.method().equals(ex.getRequestMethod())) {
                    found = r;
                    args = rm;
                    break;
                }
            }
            if (found == null) {
                throw pathKnown ? Req.ApiError.detail(405, "Method \"" + ex.getRequestMethod() + "\" not allowed.")
                        : Req.ApiError.notFound();
            }
            String[] groups = new String[args.groupCount() + 1];
            for (int i = 0; i <= args.groupCount(); i++) groups[i] = args.group(i);
            Req req = new Req(ex, store, lang, groups, body, root());
            Object result;
            synchronized (store) {
                result = found.handler().handle(req);
            }
            if (result instanceof Reply r) send(ex, r.status(), r.body());
            else send(ex, 200, (JsonElement) result);
        } catch (Req.ApiError e) {
            send(ex, e.status, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Req.ApiError.detail(500, "Server error: " + e).body);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, JsonElement body) {
        try {
            if (body == null || status == 204) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    // ---- media: uploads, else a solid-colour PNG derived from the name -------------------------

    private void media(HttpExchange ex, String name) throws IOException {
        Req.Part upload;
        synchronized (store) {
            upload = store.uploads.get(name);
        }
        byte[] bytes = upload != null ? upload.data() : png(32, 32, name.hashCode());
        String type = upload == null ? "image/png" : upload.contentType() == null ? "application/octet-stream" : upload.contentType();
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A width x height RGB PNG filled with a mid-bright colour taken from seed. */
    static byte[] png(int width, int height, int seed) {
        int r = 64 + (seed & 0x7f), g = 64 + ((seed >> 8) & 0x7f), b = 64 + ((seed >> 16) & 0x7f);
        byte[] raw = new byte[height * (1 + 3 * width)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;  // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type: RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.writeBytes(len);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
