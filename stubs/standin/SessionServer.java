// Stand-in for Mojang's session server.
package standin;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;

public class SessionServer {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8081, Path.of(args.length > 1 ? args[1] : "skins"));
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/session/minecraft/profile/", ex -> {
            String id = ex.getRequestURI().getPath().substring(27);
            String uuid = !id.matches("[0-9a-fA-F]{32}") ? "" : id.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5").toLowerCase();
            if (uuid.isEmpty() || !Files.isRegularFile(folder.resolve(uuid + ".png"))) { send(ex, 404, null, null); return; }
            // The payload holds only the skin URL, lacking the timestamp, profileId and
            // profileName fields the public server includes.
            String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + base + "/skins/" + uuid + ".png\"}}}";
            String value = Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8));
            // The name is derived from the id, unlike the real account name the public server
            // returns.
            send(ex, 200, "application/json", ("{\"id\":\"" + id.toLowerCase() + "\",\"name\":\"Player" + id.substring(0, 6)
                    + "\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + value + "\"}]}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/skins/", ex -> {
            String name = ex.getRequestURI().getPath().substring(7);
            Path file = folder.resolve(name);
            boolean ok = name.matches("[0-9a-fA-F-]+\\.png") && Files.isRegularFile(file);
            send(ex, ok ? 200 : 404, "image/png", ok ? Files.readAllBytes(file) : null);
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (body != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }
}
