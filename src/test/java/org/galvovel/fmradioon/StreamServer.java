package org.galvovel.fmradioon;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** Serves test streams and images on a free loopback port; a live stream sends for 20 s at most. */
public class StreamServer implements AutoCloseable {
    /**
     * Path and User-Agent of each request in arrival order; copy-on-write lets the test read while
     * server threads add.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StreamServer() throws IOException {
        // Port 0 picks a free port; binding to loopback keeps the server local.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool, so a long live stream does not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Serves body once, or again and again every 50 ms when live, until the client goes. */
    public String serve(String path, final byte[] body, final boolean live) {
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            // Length 0 means chunked for a live stream without an end; otherwise the exact body
            // length.
            exchange.sendResponseHeaders(200, live ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Live: 400 writes 50 ms apart, about 20 s; otherwise one write.
                for (int i = 0; i < (live ? 400 : 1); i++) {
                    out.write(body);
                    out.flush();
                    Thread.sleep(live ? 50 : 0);
                }
            } catch (IOException | InterruptedException gone) {
                // the player closed the stream
            }
        });
        // createContext throws for a path already served, so each path is served once per server.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
