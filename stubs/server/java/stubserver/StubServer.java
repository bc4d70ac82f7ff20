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
import java.io.DataOutputStream;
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
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String V2 = "/(?:(?<lang>en|tr)/)?api/v2/", V1 = "/api/v1/", PK = "(?<pk>\\d+)";

    /** What a handler may return besides a bare JsonElement (which means 200). */
    record Reply(int status, JsonElement body) { }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, Pattern path, Handler handler) { }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        Catalog c = new Catalog(store);
        Accounts a = new Accounts(store, c);
        // api.md 4.1, numbered as there; a trailing slash is optional everywhere
        add("GET", V2 + "country", c::countries);                                  // 1
        add("GET", V2 + "country/" + PK, c::country);                              // 2
        add("GET", V2 + "province", c::provinces);                                 // 3
        add("GET", V2 + "province/" + PK, c::province);                            // 4
        add("GET", V2 + "programs", c::disciplines);                               // 5
        add("GET", V2 + "programs/" + PK, c::discipline);                          // 6
        add("GET", V2 + "programs-bound-disciplines", c::departmentTypes);         // 7
        add("GET", V2 + "university", c::universities);                            // 8
        add("GET", V2 + "university/" + PK, c::university);                        // 9
        add("POST", V2 + "university/search", c::search);                          // 10
        add("GET", V2 + "department", c::departments);                             // 11
        add("GET", V2 + "blog", c::blogs);                                         // 12
        add("GET", V2 + "blog/" + PK, c::blog);                                    // 13
        add("GET", V2 + "blog-category", c::blogCategories);                       // 14
        add("GET", V2 + "question", a::questions);                                 // 15
        add("POST", V2 + "question", a::ask);                                      // 16
        add("POST", V2 + "lead", a::lead);                                         // 17
        add("POST", V2 + "contact", a::contact);                                   // 18
        add("POST", V2 + "email-pool", a::emailPool);                              // 19
        add("POST", V2 + "user/login", a::login);                                  // 20
        add("POST", V2 + "user/register", a::register);                            // 21
        add("PATCH", V2 + "user/" + PK, a::editUser);                              // 22
        add("PUT", V2 + "user/" + PK, a::editUser);
        add("PATCH", V2 + "edit-profile", a::editProfile);
        add("PUT", V2 + "edit-profile", a::editProfile);
        add("GET", V2 + "favorite", a::favorites);                                 // 23
        add("POST", V2 + "mobile-favorite", a::addFavorite);
        add("DELETE", V2 + "mobile-favorite/" + PK, a::removeFavorite);
        add("GET", V2 + "message/list", a::conversations);                         // 24
        add("GET", V2 + "message", a::thread);                                     // 25
        add("POST", V2 + "message", a::send);                                      // 26
        add("GET", V1 + "app-advs-banner", c::banners);                            // 27
        add("POST", V1 + "user/login/facebook", a::facebookLogin);
        add("GET", "/facebook/(?:v[0-9.]+/)?oauth/client_code", a::facebookCode);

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

    private void add(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex + "/?"), h));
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
        System.out.println("stub server on " + start(port).root());
        // The HTTP server's dispatcher thread is not a daemon, so the process keeps running.
    }

    // ---- dispatch ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
                return;
            }
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.path().matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!route.method().equals(ex.getRequestMethod())) continue;
                String lang = route.path().pattern().startsWith(V2) && m.group("lang") != null ? m.group("lang") : "en";
                String pk = route.path().pattern().contains("(?<pk>") ? m.group("pk") : null;
                Req req = new Req(ex, store, lang, pk, body, root());
                Object result;
                synchronized (store) {
                    result = route.handler().handle(req);
                }
                if (result instanceof Reply reply) send(ex, reply.status(), reply.body());
                else send(ex, 200, (JsonElement) result);
                return;
            }
            throw pathKnown ? Req.ApiError.detail(405, "Method \"" + ex.getRequestMethod() + "\" not allowed.") : Req.ApiError.notFound();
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
            if (body == null) {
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

    // ---- media: an uploaded file, else a solid-colour PNG derived from the name ------------------

    private void media(HttpExchange ex, String name) throws IOException {
        Req.Part upload;
        synchronized (store) {
            upload = store.uploads.get(name);
        }
        byte[] bytes = upload != null ? upload.data() : png(32, 32, name.hashCode());
        String type = upload == null ? "image/png" : Objects.requireNonNullElse(upload.contentType(), "application/octet-stream");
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

    /** A width x height RGB PNG filled with one mid-bright colour taken from seed. */
    static byte[] png(int width, int height, int seed) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                z.write(0);  // row filter: none
                for (int x = 0; x < width; x++) z.write(new byte[] {(byte) (64 + (seed & 0x7f)), (byte) (64 + (seed >> 8 & 0x7f)), (byte) (64 + (seed >> 16 & 0x7f))});
            }
        }
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});  // 8 bits, RGB, deflate, no filter, no interlace
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
