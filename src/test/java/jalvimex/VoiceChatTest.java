/*
 * Checks that enabling the plug-in, with a voice chat service already in the services manager,
 * registers a VoiceChatHandler that then receives the service's API object. A fresh server is made
 * Bukkit's current one, and the service is wrapped to record each plug-in it is given. Server.out
 * is swapped for a list while loadPlugin runs, so the log can be checked afterwards.
 */
package jalvimex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import de.maxhenkel.voicechat.api.BukkitVoicechatService;
import de.maxhenkel.voicechat.api.VoicechatPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.ServicePriority;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VoiceChatTest {
    @Test
    void installedVoiceChatServiceRegistersAndInitializesTheHandler(@TempDir File dir) throws Exception {
        // TestServer enables the plug-in right away, so the service goes in between creating and enabling here.
        Server server = new Server(new File(dir, "plugins"));
        Bukkit.setServer(server);
        List<VoicechatPlugin> registered = new CopyOnWriteArrayList<>();
        server.getServicesManager().register(BukkitVoicechatService.class, new BukkitVoicechatService() {
            @Override
            public void registerPlugin(VoicechatPlugin plugin) {
                registered.add(plugin);
                // Delegating still runs the base registerPlugin, which calls initialize with the
                // service's API object; the final assertion depends on that.
                super.registerPlugin(plugin);
            }
        }, null, ServicePriority.Normal);
        List<String> log = new CopyOnWriteArrayList<>();
        Consumer<String> out = Server.out;
        Server.out = log::add;
        try {
            server.loadPlugin();
        } finally {
            // Restored in finally so output goes back to the previous sink even when loading
            // throws.
            Server.out = out;
        }

        assertTrue(log.contains("[INFO] Successfully registered voicechat addon"));
        VoiceChatHandler handler = (VoiceChatHandler) registered.get(0);
        assertEquals("eventengine", handler.getPluginId());
        Field api = VoiceChatHandler.class.getDeclaredField("api");
        api.setAccessible(true);
        assertNotNull(api.get(handler));
    }
}
