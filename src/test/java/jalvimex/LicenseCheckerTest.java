/*
 * Checks the licence check against a local HTTP server that the test runs on a free port of
 * 127.0.0.1. The verify command sends the addon name and the SHA-256 hash of the key, never the
 * key itself, and stores that hash in keys.yml even when the server refuses it. A stored key with
 * no server listening stays unverified and leaves a warning in the log. The license-server setting
 * is changed only after boot, so the checker must read it when the command runs or when it is
 * built.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpServer;

import nos.eventengine.EventEngine;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LicenseCheckerTest {
    @Test
    void verifyCommandStoresTheKeyButARefusedKeyIsNotAccepted() throws Exception {
        // The handler runs on the HTTP server's own thread while the test reads the list, so a
        // concurrent list is used.
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // Path and query are recorded together so the assertion can compare the exact request.
            queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            // The reply has status 200, so the refusal is carried only by the body text invalid.
            byte[] body = "invalid".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            EventEngine plugin = TestServer.boot();
            EventEngine.configManager.getConfig().set("license-server", "http://127.0.0.1:" + refusing.getAddress().getPort());
            Player alex = TestServer.join("Alex", true);

            TestServer.run(alex, "eventengine verify godmode ABC-123");

            String hash = EventEngine.hashSHA256("ABC-123");
            // Exactly one request was made, and it carries the hash, for example
            // /verify?addon=godmode&hash= followed by the hash of ABC-123.
            assertEquals(List.of("/verify?addon=godmode&hash=" + hash), queries);
            assertEquals("§f§lEventEngine §f⮞⮞ §cKey not accepted for §fgodmode", alex.getReceived().get(alex.getReceived().size() - 1));
            assertFalse(LicenseChecker.isGodmodeVerified());
            // Even though the key was refused, its hash is written to keys.yml under
            // verified-godmode-key.
            assertEquals(hash, YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "keys.yml")).getString("verified-godmode-key"));
        } finally {
            // The server is stopped in finally so its port is released even when an assertion
            // fails.
            refusing.stop(0);
        }
    }

    @Test
    void storedKeyStaysUnverifiedWhenNothingAnswers() throws Exception {
        EventEngine plugin = TestServer.boot();
        int port;
        // The socket is closed right away, leaving a port number with nothing listening on it, so
        // connections to it are expected to be refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        EventEngine.configManager.getConfig().set("license-server", "http://127.0.0.1:" + port);
        // A stored hash gives the checker a key to verify when it is constructed.
        EventEngine.configManager.getConfig().set("verified-godmode-key", EventEngine.hashSHA256("ABC-123"));
        List<String> log = new CopyOnWriteArrayList<>();
        Consumer<String> out = Server.out;
        // Server.out is swapped for the log list so the warning can be searched, and it is put
        // back in finally so later tests print as before.
        Server.out = log::add;
        try {
            // The check runs while the checker is being built, since the assertions below follow
            // straight after construction.
            new LicenseChecker(plugin, EventEngine.configManager);
        } finally {
            Server.out = out;
        }

        assertFalse(LicenseChecker.isGodmodeVerified());
        assertTrue(log.stream().anyMatch(line -> line.startsWith("[WARNING] Could not verify the godmode key with the licence server")));
    }
}
