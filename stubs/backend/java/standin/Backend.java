/*
 * Stand-in for the app's backend (its PhalApi-style servers cannot be had here). A com.sun.net.httpserver
 * server on 127.0.0.1:80 (http) and :443 (https, the self-signed certificate of build/standin-certs.sh);
 * the app's fixed host names reach it through the hosts file given to the JVM (-Djdk.net.hosts.file).
 * Every POST to "/" (form-encoded or multipart) is dispatched on its `service` field to a handler of
 * the *Services classes; the reply is the envelope {"ret":200,"msg":"","data":{...}} the app parses.
 * State is kept in memory (Store); reference data is seeded from seed.json beside this folder.
 * GET requests serve the files the stand-in stores (uploads) and the catalogue's image paths.
 * Run on its own: see README.md.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** One backend operation: reads the request, returns the reply's `data` (or throws Fail). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refused request: the reply is still ret 200, with data.code 0 and data.msg. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** A parsed request: form fields and uploaded files. */
    public static class Req {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public String host;

        public String s(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        public int i(String name, int dflt) {
            try {
                return Integer.parseInt(s(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** A required field: a missing or empty one refuses the request. */
        public String need(String name, String msg) {
            String v = s(name).trim();
            if (v.isEmpty()) throw new Fail(msg);
            return v;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    final Map<String, Handler> handlers = new HashMap<>();
    /** Handlers of the services that the sales assistant calls under the farmer's names with other fields. */
    final Map<String, Handler> salesHandlers = new HashMap<>();
    /** Services that came in over plain http rather than https. */
    public final Set<String> plainServices = ConcurrentHashMap.newKeySet();
    private HttpServer http;
    private HttpsServer https;

    public Backend(Store store) {
        this.store = store;
        MemberServices.register(this, store);
        SalesServices.register(this, store);
        SalesMoreServices.register(this, store);
        HomeServices.register(this, store);
        NewsServices.register(this, store);
        FarmServices.register(this, store);
        ShopServices.register(this, store);
        VipServices.register(this, store);
        RecordsServices.register(this, store);
        PayServices.register(this, store);
        ReportServices.register(this, store);
    }

    public void on(String service, Handler h) {
        handlers.put(service, h);
    }

    /** A service name both roles call: this handler answers when the request's mid is a salesman's. */
    public void onSales(String service, Handler h) {
        salesHandlers.put(service, h);
    }

    /** data object of a success: code 1 plus the given key/value pairs. */
    public static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 1);
        m.put("msg", "");
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The reply text for a request, as the app's beans read it. */
    public String dispatch(Req r) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("ret", 200);
        env.put("msg", "");
        String service = r.s("service");
        Handler h = salesHandlers.containsKey(service) && store.byId("salesmen", r.s("mid")) != null
                ? salesHandlers.get(service) : handlers.get(service);
        Object data;
        if (h == null) {
            env.put("ret", 400);
            env.put("msg", "unknown service " + service);
            data = fail("unknown service " + service);
        } else {
            try {
                synchronized (store) {
                    data = h.handle(r);
                }
            } catch (Fail f) {
                data = fail(f.getMessage());
            } catch (Exception e) {
                env.put("ret", 500);
                env.put("msg", String.valueOf(e));
                data = fail(String.valueOf(e));
            }
        }
        env.put("data", data);
        return GSON.toJson(env);
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> m = ok("msg", msg);
        m.put("code", 0);
        return m;
    }

    /** Starts http on httpPort and https on httpsPort (0 = none) of 127.0.0.1 (or -Dstandin.ip). */
    public Backend start(int httpPort, int httpsPort) throws Exception {
        String ip = System.getProperty("standin.ip", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(ip, httpPort), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        if (httpsPort > 0) {
            https = HttpsServer.create(new InetSocketAddress(ip, httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", this::exchange);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    private static SSLContext tls() throws Exception {
        String dir = System.getProperty("standin.dir", "target/standin");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir + "/standin.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] out;
            String type = "application/json; charset=utf-8";
            int status = 200;
            if ("GET".equals(ex.getRequestMethod())) {
                out = store.file(ex.getRequestURI().getPath());
                type = "application/octet-stream";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                Req r = parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
                r.host = ex.getRequestHeaders().getFirst("Host");
                if (!(ex instanceof HttpsExchange)) plainServices.add(r.s("service"));
                String path = ex.getRequestURI().getPath();
                out = (path.startsWith("/apiweb/qpay/") ? PayGateway.answer(store, path, r) : dispatch(r)).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Req parse(String contentType, byte[] body) throws IOException {
        Req r = new Req();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = attr(headers, "name");
                String file = attr(headers, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (file == null) {
                    r.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                } else {
                    r.files.put(name, bytes);
                    r.fileNames.put(name, file);
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                r.fields.put(k, v);
            }
        }
        return r;
    }

    private static String attr(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** Starts the stand-in on ports 80 and 443 and keeps it running (README: "Run the backend stand-in"). */
    public static void main(String[] args) throws Exception {
        new Backend(Store.seeded()).start(80, 443);
        System.out.println("backend stand-in on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }
}
