/*
 * The constructor binds the loopback port at once, before start. Every path goes through answer,
 * which replies and closes the exchange itself.
 */
package com.soltarix.android.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stands in for the app's download server of instrument tanks, which can't be had here: a small
 * HTTP server (the JDK's) on this machine serving one folder. GET /list gives the names of its
 * files, one a line; GET /name gives that file; anything else is 404. On its own, from the
 * project folder: java stubs/com/soltarix/android/server/TankServer.java [port] [folder]
 * (port 8642 and folder stubs/tanks by default, as the app's sync_server_url setting expects).
 */
public final class TankServer {
    private final HttpServer server;
    private final File folder;

    public TankServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        File file = new File(folder, name);
        byte[] body = null;
        if (name.equals("list")) {
            String[] names = folder.list();
            Arrays.sort(names);
            body = (String.join("\n", names) + "\n").getBytes(StandardCharsets.UTF_8);
        } else if (!name.contains("/") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        new TankServer(port, new File(args.length > 1 ? args[1] : "stubs/tanks")).start();
        System.out.println("Serving tanks on http://localhost:" + port);
    }
}
