/*
 * Builds a resource pack for each player and serves it from an embedded HTTP server on port 8080.
 * start loads the bundled archive into memory and opens the server, and it must succeed before
 * sendPack does anything. sendPack builds the pack on a background thread. The build copies the
 * bundled archive, swaps in a 16x16 head texture made from the linked player's Mojang skin, and
 * removes BOMs from JSON files. The result goes into the shared payloads map, and a push packet
 * carrying the pack URL and SHA-1 is then sent from the server thread. serve answers downloads by
 * looking up the UUID in the requested file name, and stop shuts the server and empties the map.
 */
package at.calvenor.minecrafthelden.pack;

import at.calvenor.minecrafthelden.state.ModStateManager;
import at.calvenor.minecrafthelden.state.PlayerData;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ResourcePackServer {

    private static final String BASE_ZIP_URL =
            "https://download.mc-packs.net/pack/2f8207c2998ef870ac464eb3f49f2036" +
                    "cc4afbe9.zip";

    private static final HttpClient HTTP_CLIENT =
            HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(10))
                    .build();
    /**
     * Build tasks write this map from pool threads while HTTP handler threads read it, so it must
     * be concurrent. It holds one payload per player, each sendPack replaces it, and only stop
     * clears it.
     */
    private static final Map<UUID, PackPayload> payloads = new ConcurrentHashMap<>();
    private static HttpServer server;
    /**
     * Assigned only after the server has started, and sendPack uses it to check that start
     * completed.
     */
    private static String baseUrl;

    /**
     * Loaded once in start. Every pack is built from it, and it is the fallback payload when a
     * build fails.
     */
    private static byte[] baseZipBytes = null;

    /**
     * Takes the first "value" string in the profile JSON, which is the Base64 textures property.
     * Only the first match is used.
     */
    private static final Pattern TEXTURES_VALUE_PATTERN = Pattern.compile("\"value\"\\s*:\\s*\"([^\"]+)\"");
    /**
     * Applied to the decoded textures JSON, and also only the first "url" match is used.
     */
    private static final Pattern SKIN_URL_PATTERN = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]+)\"");

    /** Starts the local HTTP server used to host the player-specific resource pack. */
    public static void start() {
        try {
            // Gebündelte resourcepack.zip aus dem JAR laden
            try (InputStream in = ResourcePackServer.class.getResourceAsStream("/resourcepack.zip")) {
                // Returning here leaves baseUrl null, so later sendPack calls exit at once.
                if (in == null) {
                    System.err.println("Failed to find resourcepack.zip in JAR resources!");
                    return;
                }
                baseZipBytes = in.readAllBytes();
            }

            int port = 8080;
            String path = "/pack/";
            // Binds every interface. A backlog of 0 means the system default is used.
            server = HttpServer.create(new InetSocketAddress("0.0.0.0", port), 0);
            server.createContext(path, exchange -> serve(exchange, path));
            // A null executor makes exchanges run on the server's own dispatcher thread.
            server.setExecutor(null);
            server.start();

            String host = detectHost();
            baseUrl = "http://" + host + ":" + port + path;
            System.out.println("Started ResourcePackServer at " + baseUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops the resource pack HTTP server and clears generated per-player pack data. */
    public static void stop() {
        if (server != null) {
            // A delay of 0 closes the server at once, without waiting for exchanges still in
            // progress.
            server.stop(0);
            server = null;
        }
        payloads.clear();
    }

    /** Builds the player-specific resource pack asynchronously and pushes it to the player's client. */
    public static void sendPack(ServerPlayer player) {
        if (baseUrl == null || baseZipBytes == null) return;

        // Runs on the common pool because the build makes blocking network requests to the session
        // server and the skin host.
        CompletableFuture.runAsync(() -> {
            PackPayload payload = buildPack(player.level().getServer(), player.getUUID());
            // The payload is stored before the packet is queued, so it exists by the time the
            // client asks for the URL.
            payloads.put(player.getUUID(), payload);

            // Check if player is on the local machine to use loopback IP
            String ipStr = player.connection.getRemoteAddress().toString();
            boolean isLocal = ipStr.contains("127.0.0.1") || ipStr.contains("0:0:0:0:0:0:0:1") || ipStr.contains("localhost");
            String host = isLocal ? "127.0.0.1" : detectHost();
            String packUrl = "http://" + host + ":8080/pack/" + player.getUUID() + ".zip";

            // The packet itself is sent back on the main server thread.
            player.level().getServer().execute(() -> {
                try {
                    player.connection.send(new ClientboundResourcePackPushPacket(
                            UUID.nameUUIDFromBytes(packUrl.getBytes()),
                            packUrl,
                            payload.hashString(),
                            true,
                            Optional.of(Component.literal("Bitte lade das Texture Pack für die Herzen!"))
                    ));
                } catch (Exception e) {
                    System.err.println("Could not send resource pack: " + e.getMessage());
                }
            });
        });
    }

    /** Creates the player-specific ZIP payload that contains the player's linked head texture. */
    private static PackPayload buildPack(MinecraftServer server, UUID playerId) {
        try {
            PlayerData data = ModStateManager.getPlayerData(server, playerId);
            // A missing skin gives the fallback texture, not null. Network or decode errors reach
            // the catch below.
            BufferedImage head = createHeadTexture(data.linkedPlayer);
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(baseZipBytes));
                 ZipOutputStream zos = new ZipOutputStream(output, StandardCharsets.UTF_8)) {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    // Normalises Windows separators, so "assets\x\y.json" becomes
                    // "assets/x/y.json" before the name checks.
                    String entryName = entry.getName().replace('\\', '/');
                    // Only the name is carried over, so the output stream works out the size and
                    // CRC for the rewritten content.
                    ZipEntry newEntry = new ZipEntry(entryName);
                    zos.putNextEntry(newEntry);

                    // The original PNG bytes for this entry are never read, and getNextEntry skips
                    // them.
                    if (entryName.equals("assets/minecrafthelden2/textures/font/linked_head.png") && head != null) {
                        ImageIO.write(head, "png", zos);
                    } else if (entryName.endsWith(".json")) {
                        // Strip a leading UTF-8 byte order mark from JSON files
                        byte[] jsonData = zis.readAllBytes();
                        // Data shorter than three bytes cannot hold a BOM and is written
                        // unchanged.
                        if (jsonData.length >= 3 && jsonData[0] == (byte)0xEF && jsonData[1] == (byte)0xBB && jsonData[2] == (byte)0xBF) {
                            zos.write(jsonData, 3, jsonData.length - 3);
                        } else {
                            zos.write(jsonData);
                        }
                    } else {
                        // Every other entry is copied byte for byte.
                        zis.transferTo(zos);
                    }
                    zos.closeEntry();
                }
            }
            // Read after try-with-resources has closed zos, so the central directory has already
            // been written.
            byte[] zip = output.toByteArray();
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(zip);
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits (0x0a gives "0a"), so the 20-byte digest
            // becomes 40 characters.
            for (byte b : sha1) sb.append(String.format("%02x", b));
            return new PackPayload(zip, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // The client gets the unchanged bundled pack with no hash.
            return new PackPayload(baseZipBytes, "");
        }
    }

    /** Downloads a linked player's Mojang skin and converts the head into a 16x16 font texture. */
    private static BufferedImage createHeadTexture(UUID linkedPlayerId) throws Exception {
        if (linkedPlayerId == null) return createFallbackTexture();
        String skinUrl = fetchSkinUrl(linkedPlayerId);
        if (skinUrl == null) return createFallbackTexture();
        HttpRequest request = HttpRequest.newBuilder(URI.create(skinUrl)).GET().timeout(Duration.ofSeconds(10)).build();
        HttpResponse<byte[]> response = HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofByteArray());
        // Any status other than 200 from the skin host gives the fallback texture, not an
        // exception.
        if (response.statusCode() != 200) return createFallbackTexture();
        BufferedImage skin = ImageIO.read(new ByteArrayInputStream(response.body()));
        // ImageIO.read returns null for data it cannot decode, and the 16-pixel minimum keeps the
        // face crop at (8,8) in bounds.
        if (skin == null || skin.getWidth() < 16 || skin.getHeight() < 16) return createFallbackTexture();
        BufferedImage head = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = head.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        // The 8x8 face at (8,8) is drawn at double size with nearest-neighbour scaling, so each
        // skin pixel becomes a sharp 2x2 block.
        graphics.drawImage(skin.getSubimage(8, 8, 8, 8), 0, 0, 16, 16, null);
        // The overlay layer at (40,8) reaches x=48, so it is drawn over the face only when the
        // skin is at least 64 by 32.
        if (skin.getWidth() >= 64 && skin.getHeight() >= 32) {
            graphics.drawImage(skin.getSubimage(40, 8, 8, 8), 0, 0, 16, 16, null);
        }
        graphics.dispose();
        return head;
    }

    /** Reads a player's Mojang session profile and extracts the skin texture URL. */
    private static String fetchSkinUrl(UUID playerId) throws Exception {
        // Removing the dashes turns the 36-character UUID into the 32-character form used in the
        // profile path.
        String compactUuid = playerId.toString().replace("-", "");
        // The base URL can be changed with the minecrafthelden.sessionServer system property and
        // defaults to Mojang's session server.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("minecrafthelden.sessionServer", "https://sessionserver.mojang.com") + "/session/minecraft/profile/" + compactUuid)).GET().timeout(Duration.ofSeconds(10)).build();
        HttpResponse<String> response = HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (response.statusCode() != 200) return null;
        Matcher texturesMatcher = TEXTURES_VALUE_PATTERN.matcher(response.body());
        if (!texturesMatcher.find()) return null;
        // Invalid Base64 throws IllegalArgumentException, and buildPack then falls back to the
        // base archive.
        String decoded = new String(Base64.getDecoder().decode(texturesMatcher.group(1)), StandardCharsets.UTF_8);
        Matcher skinMatcher = SKIN_URL_PATTERN.matcher(decoded);
        if (!skinMatcher.find()) return null;
        // Unescapes JSON "\/" sequences, so the URL can be passed to URI.create.
        return skinMatcher.group(1).replace("\\/", "/");
    }

    /** Creates a simple fallback head texture for players without a resolvable skin. */
    private static BufferedImage createFallbackTexture() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        // Draws three nested squares: a dark 16x16 fill, a 12x12 middle square inset by 2, and an
        // 8x8 light centre inset by 4.
        graphics.setColor(new Color(35, 35, 35, 255));
        graphics.fillRect(0, 0, 16, 16);
        graphics.setColor(new Color(90, 90, 90, 255));
        graphics.fillRect(2, 2, 12, 12);
        graphics.setColor(new Color(180, 180, 180, 255));
        graphics.fillRect(4, 4, 8, 8);
        graphics.dispose();
        return image;
    }

    /** Serves generated player-specific resource pack ZIP files by UUID. */
    private static void serve(HttpExchange exchange, String basePath) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // For "/pack/<uuid>.zip" this leaves "<uuid>.zip".
        String name = path.substring(basePath.length());
        if (!name.endsWith(".zip")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        PackPayload payload = null;
        try {
            // Strip .zip and get the clean UUID filename
            UUID playerId = UUID.fromString(name.substring(0, name.length() - 4));
            payload = payloads.get(playerId);
        } catch (IllegalArgumentException e) {}

        if (payload == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/zip");
        // HEAD requests get the real length in the headers but no body.
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.sendResponseHeaders(200, payload.bytes().length);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, payload.bytes().length);
        // Closing the exchange in finally releases it even if the write fails.
        try (OutputStream response = exchange.getResponseBody()) { response.write(payload.bytes()); } finally { exchange.close(); }
    }

    /** Detects a public host address for the resource pack URL, falling back to local IPv4 or loopback. */
    private static String detectHost() {
        try {
            // Asks a public IP echo service with a 5-second timeout, and trims the body to drop
            // its trailing newline.
            HttpRequest request = HttpRequest.newBuilder(URI.create("https://checkip.amazonaws.com")).GET().timeout(Duration.ofSeconds(5)).build();
            HttpResponse<String> response = HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() == 200) return response.body().trim();
        } catch (Exception ignored) {}
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down, loopback or virtual are skipped. The first
                // non-loopback IPv4 address in enumeration order wins.
                if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual()) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (address instanceof Inet4Address ipv4 && !ipv4.isLoopbackAddress()) return ipv4.getHostAddress();
                    }
                }
            }
            // Falls back to loopback when no such address exists.
            return "127.0.0.1";
        } catch (IOException ignored) {
            return "127.0.0.1";
        }
    }

    /** Holds a generated resource pack archive and its SHA-1 string. */
    private record PackPayload(byte[] bytes, String hashString) {}
}
