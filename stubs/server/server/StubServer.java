// Stand-in for the company's SOAP web service (not the real service): a small HTTP server on this machine
// answering the app's SOAP calls (1.1 and 1.2) and the route screen's directions request from in-memory data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start in-process: {@code StubServer s = StubServer.start(0, Path.of("stubs/server/seed.xml"));} then point the
 * app at {@code "http://127.0.0.1:" + s.port() + "/Service.asmx"}; {@code s.stop()} at the end. Each server has its
 * own data ({@link #store()}), loaded fresh from the seed.
 * Manual run: {@code java -cp target/server server.StubServer [port=8080] [seed=stubs/server/seed.xml]}.
 */
public final class StubServer {
    /** One operation: computes the answer from the data (null = no result, a Map = an object, Soap.Rows = a list). */
    public interface Op { Object run(Store s, Soap.Req r) throws Exception; }

    private final Store store;
    private final Map<String, Op> ops = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private boolean log;

    private StubServer(int port, Path seed) throws Exception {
        store = new Store(seed);
        CoreOps.register(ops);
        PickupOps.register(ops);
        DeliveryOps.register(ops);
        ReturnOps.register(ops);
        WarehouseOps.register(ops);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port, Path seed) throws Exception { return new StubServer(port, seed); }

    public int port() { return http.getAddress().getPort(); }

    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/server/seed.xml");
        StubServer s = start(port, seed);
        s.log = true;
        System.out.println("Stand-in SOAP service on http://127.0.0.1:" + s.port() + "/Service.asmx (seed " + seed + ")");
    }

    private void handle(HttpExchange x) throws IOException {
        try (x) {
            if ("GET".equals(x.getRequestMethod())) {
                String q = x.getRequestURI().getRawQuery();
                if (x.getRequestURI().getPath().contains("/directions/") || q != null && q.contains("origin=")) {
                    String json;
                    synchronized (store) { json = ReturnOps.directions(store, q == null ? "" : q); }
                    send(x, 200, "application/json; charset=utf-8", json);
                } else {
                    send(x, 404, "text/plain; charset=utf-8", "Not found");
                }
                return;
            }
            if (!"POST".equals(x.getRequestMethod())) { send(x, 405, "text/plain; charset=utf-8", "POST a SOAP request"); return; }
            byte[] body = x.getRequestBody().readAllBytes();
            boolean v11 = !String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).contains("soap+xml");
            Soap.Req r;
            try {
                r = Soap.parse(body);
            } catch (Exception e) {
                send(x, 500, type(v11), Soap.fault(v11, "Bad SOAP request: " + e.getMessage()));
                return;
            }
            Op op = ops.get(r.op);
            if (op == null) { send(x, 500, type(!r.soap12), Soap.fault(!r.soap12, "Unknown operation " + r.op)); return; }
            Object result;
            try {
                synchronized (store) { result = op.run(store, r); }
            } catch (Exception e) {
                e.printStackTrace();
                send(x, 500, type(!r.soap12), Soap.fault(!r.soap12, r.op + " failed: " + e));
                return;
            }
            if (log) System.out.println(r.op + " " + r.params.size() + " properties -> "
                    + (result == null ? "no result" : result instanceof Soap.Rows rows ? rows.rows().size() + " rows"
                    : String.valueOf(((Map<?, ?>) result).get("ResultCode") == null ? "object" : ((Map<?, ?>) result).get("ResultCode"))));
            send(x, 200, type(!r.soap12), Soap.answer(r, result));
        }
    }

    private static String type(boolean soap11) {
        return soap11 ? "text/xml; charset=utf-8" : "application/soap+xml; charset=utf-8";
    }

    private static void send(HttpExchange x, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }
}
