/*
 * Tracks, for each addon, whether its licence key has been accepted, keeping one flag per ADDONS
 * name at the same index. The constructor checks each hash already stored in keys.yml with a
 * blocking request. The register methods, the verify command handler and checkDisableList later
 * overwrite the same static flags. Status reports go to the same server through the shared
 * HttpClient: sendReport waits for the answer and reportStatusAsync does not.
 */
package jalvimex;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import nos.eventengine.EventEngine;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Asks the licence server (key "license-server" in keys.yml) whether an addon's key is valid.
 * The server is sent the SHA-256 of a key, the same hash keys.yml keeps:
 * GET /verify?addon=NAME&hash=HASH answers "valid" for a valid key, POST /status takes
 * port=PORT&status=STATUS, GET /disabled lists one revoked hash per line.
 * A flag only becomes true from a "valid" answer; any failure leaves it false.
 */
public class LicenseChecker implements Listener {
    /**
     * Each name's position is its index in verified and in every isXVerified, registerXAddon and
     * command switch case below, so reordering or inserting a name shifts all of them. For
     * example, "teams" is index 9.
     */
    private static final String[] ADDONS = {"deaths", "godmode", "hungergames", "lifesteal", "limiters",
            "loottables", "pedestals", "recipes", "scoreboards", "teams"};
    // Static so the checker EventEngine keeps and the one it registers as a listener agree.
    private static final boolean[] verified = new boolean[ADDONS.length];

    private final EventEngine plugin;
    private final KeysConfig keys;
    /**
     * The 2-second limit covers only opening the connection; request() adds a 3-second limit for
     * the whole exchange.
     */
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(2)).build();

    public LicenseChecker(EventEngine plugin, KeysConfig keys) {
        this.plugin = plugin;
        this.keys = keys;
        // Each addon with a stored hash costs one blocking request during construction, up to ten
        // in all, so an unreachable server delays construction by the timeouts once per addon.
        for (int i = 0; i < ADDONS.length; i++) {
            String hash = storedHash(i);
            // A missing or empty stored hash short-circuits to false without contacting the
            // server.
            verified[i] = hash != null && !hash.isEmpty() && verify(i, hash);
        }
    }

    public static boolean isDeathsVerified() { return verified[0]; }
    public static boolean isGodmodeVerified() { return verified[1]; }
    public static boolean isHungergamesVerified() { return verified[2]; }
    public static boolean isLifestealVerified() { return verified[3]; }
    public static boolean isLimitersVerified() { return verified[4]; }
    public static boolean isLoottablesVerified() { return verified[5]; }
    public static boolean isPedestalsVerified() { return verified[6]; }
    public static boolean isRecipesVerified() { return verified[7]; }
    public static boolean isScoreboardsVerified() { return verified[8]; }
    public static boolean isTeamsVerified() { return verified[9]; }

    public void registerDeathsAddon(String key) { register(0, key); }
    public void registerGodmodeAddon(String key) { register(1, key); }
    public void registerHungergamesAddon(String key) { register(2, key); }
    public void registerLifestealAddon(String key) { register(3, key); }
    public void registerLimitersAddon(String key) { register(4, key); }
    public void registerLoottablesAddon(String key) { register(5, key); }
    public void registerPedestalsAddon(String key) { register(6, key); }
    public void registerRecipesAddon(String key) { register(7, key); }
    public void registerScoreboardsAddon(String key) { register(8, key); }
    public void registerTeamsAddon(String key) { register(9, key); }

    private void register(int addon, String key) {
        // Unlike the constructor, this path hashes the raw key with EventEngine.hashSHA256 first.
        // The result overwrites the flag either way, so a rejected key clears an earlier
        // acceptance.
        verified[addon] = verify(addon, EventEngine.hashSHA256(key));
    }

    /**
     * Takes "/eventengine verify <addon> <key>" (or "/ee ...") from an operator; the event is
     * cancelled so the command itself doesn't run.
     */
    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        // After trimming, the message splits on runs of whitespace, so "/EE verify Deaths abc"
        // gives ["/EE", "verify", "Deaths", "abc"]. The label is lowercased, so "/EE" matches.
        String[] args = event.getMessage().trim().split("\\s+");
        String label = args[0].toLowerCase();
        // Non-operators and every other command pass through untouched, and the length test runs
        // before args[1] is read.
        if (!player.isOp() || args.length < 2 || !(label.equals("/eventengine") || label.equals("/ee"))
                || !args[1].equalsIgnoreCase("verify")) {
            return;
        }
        event.setCancelled(true);
        // Only exactly four words are accepted. The addon name is lowercased, so "Deaths" finds
        // index 0, while an unknown name or any other word count gives -1 and the usage line. The
        // key keeps its case.
        int addon = args.length == 4 ? Arrays.asList(ADDONS).indexOf(args[2].toLowerCase()) : -1;
        if (addon == -1) {
            player.sendMessage("§f§lEventEngine §f⮞⮞ §c/eventengine verify <addon> <key>");
            return;
        }
        String key = args[3];
        // Index 9 falls to default, so storeVerificationKey10 serves "teams".
        switch (addon) {
            case 0 -> plugin.storeVerificationKey(key);
            case 1 -> plugin.storeVerificationKey2(key);
            case 2 -> plugin.storeVerificationKey3(key);
            case 3 -> plugin.storeVerificationKey4(key);
            case 4 -> plugin.storeVerificationKey5(key);
            case 5 -> plugin.storeVerificationKey6(key);
            case 6 -> plugin.storeVerificationKey7(key);
            case 7 -> plugin.storeVerificationKey8(key);
            case 8 -> plugin.storeVerificationKey9(key);
            default -> plugin.storeVerificationKey10(key);
        }
        // The reply reports the flag as it stands once the store call has returned.
        if (verified[addon]) {
            player.sendMessage("§f§lEventEngine §f⮞⮞ §aKey accepted for §f" + ADDONS[addon] + "§a; it loads at the next start");
        } else {
            player.sendMessage("§f§lEventEngine §f⮞⮞ §cKey not accepted for §f" + ADDONS[addon]);
        }
    }

    /**
     * Reports the server's port and status without waiting for the answer.
     */
    public void reportStatusAsync(int port, String status) {
        // The catch covers errors thrown while building or starting the request, such as a
        // license-server value that URI.create rejects. Failures after sending arrive in the
        // whenComplete callback instead.
        try {
            client.sendAsync(statusRequest(port, status), HttpResponse.BodyHandlers.discarding())
                    .whenComplete((response, error) -> {
                        // The body is discarded and only a completed-with-error future is logged,
                        // so a non-200 answer passes silently.
                        if (error != null) plugin.getLogger().warning("Could not report status to the licence server: " + error);
                    });
        } catch (Exception e) {
            plugin.getLogger().warning("Could not report status to the licence server: " + e);
        }
    }

    /**
     * Reports the server's port and status and waits for the answer, as onDisable needs.
     */
    public void sendReport(int port, String status) {
        try {
            // Blocks for at most the 3-second request timeout.
            client.send(statusRequest(port, status), HttpResponse.BodyHandlers.discarding());
        } catch (Exception e) {
            plugin.getLogger().warning("Could not report status to the licence server: " + e);
        }
    }

    /**
     * A verified addon whose stored hash is on the licence server's list of revoked hashes
     * loses its verification.
     */
    public void checkDisableList() {
        boolean anyVerified = false;
        // OR-ing every flag lets the method skip the network entirely when nothing is verified.
        for (boolean flag : verified) anyVerified |= flag;
        if (!anyVerified) return;
        try {
            HttpResponse<String> response = client.send(request("/disabled").build(), HttpResponse.BodyHandlers.ofString());
            // Any status other than 200 leaves every flag as it was.
            if (response.statusCode() != 200) return;
            // Each line is trimmed and later compared whole and case-sensitively with a stored
            // hash, so a line "abc " matches a stored "abc".
            List<String> revoked = response.body().lines().map(String::trim).toList();
            for (int i = 0; i < ADDONS.length; i++) {
                // Only flags that are currently true are checked, and each is compared against the
                // hash kept in keys.yml.
                if (verified[i] && revoked.contains(storedHash(i))) {
                    verified[i] = false;
                    plugin.getLogger().warning("The " + ADDONS[i] + " key was revoked");
                }
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Could not fetch the disable list from the licence server: " + e);
        }
    }

    private boolean verify(int addon, String hash) {
        try {
            HttpRequest request = request("/verify?addon=" + encode(ADDONS[addon]) + "&hash=" + encode(hash)).build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            // The body must equal "valid" after trimming, so "valid\n" counts but "VALID" does
            // not.
            return response.statusCode() == 200 && response.body().trim().equals("valid");
        } catch (Exception e) {
            plugin.getLogger().warning("Could not verify the " + ADDONS[addon] + " key with the licence server: " + e);
            return false;
        }
    }

    private HttpRequest statusRequest(int port, String status) {
        return request("/status")
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("port=" + port + "&status=" + encode(status)))
                .build();
    }

    private HttpRequest.Builder request(String path) {
        // keys.yml is read on every request, so a changed license-server value applies from the
        // next call; without that key, requests go to localhost port 25580.
        String server = keys.getConfig().getString("license-server", "http://localhost:25580");
        return HttpRequest.newBuilder(URI.create(server + path)).timeout(Duration.ofSeconds(3));
    }

    private String storedHash(int addon) {
        // The key name is built from the addon name, for example verified-lifesteal-key; a missing
        // key yields null.
        return keys.getConfig().getString("verified-" + ADDONS[addon] + "-key");
    }

    private static String encode(String value) {
        // Form encoding turns spaces into '+' and escapes '&' and '=', so a value cannot split
        // into extra parameters.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
