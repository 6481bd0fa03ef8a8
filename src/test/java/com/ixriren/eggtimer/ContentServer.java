package com.ixriren.eggtimer;

import android.net.Uri;

import com.ixriren.eggtimer.managers.ConfigurationManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * A loopback content server on the port that the bundled configuration names. It answers 404
 * for what it does not serve; when held, each request waits for a {@link #release()}.
 */
public final class ContentServer implements AutoCloseable {

    private final HttpServer _server;
    private final Map<String, byte[]> _files = new ConcurrentHashMap<>();
    private final Map<String, String> _types = new ConcurrentHashMap<>();
    private final Semaphore _releases;

    public ContentServer(boolean held) throws IOException {
        // Uri.getPort gives -1 when the URL names no port, and InetSocketAddress rejects -1.
        int port = Uri.parse(ConfigurationManager.getInstance().getRecipesUrl()).getPort();
        _releases = held ? new Semaphore(0) : null;
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        _server.setExecutor(Executors.newCachedThreadPool());
        _server.createContext("/", exchange -> {
            if (_releases != null) {
                // Blocks this pool thread until release; the cached pool lets several held
                // requests wait at the same time.
                _releases.acquireUninterruptibly();
            }
            String path = exchange.getRequestURI().getPath();
            byte[] body = _files.get(path);
            if (body == null) {
                // A length of -1 sends the headers with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                String type = _types.get(path);
                if (type != null) {
                    exchange.getResponseHeaders().set("Content-Type", type);
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream output = exchange.getResponseBody()) {
                    output.write(body);
                }
            }
            exchange.close();
        });
        _server.start();
    }

    public void serve(String path, byte[] body) {
        _files.put(path, body);
    }

    public void serve(String path, byte[] body, String contentType) {
        _types.put(path, contentType);
        serve(path, body);
    }

    /** Lets one held request be answered. */
    public void release() {
        // Only a held server has a semaphore; on one that is not held, _releases is null and this
        // call throws NullPointerException.
        _releases.release();
    }

    @Override
    public void close() {
        _server.stop(0);
    }
}
