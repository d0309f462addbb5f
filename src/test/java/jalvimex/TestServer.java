package jalvimex;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import nos.eventengine.EventEngine;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import standin.LuckPermsStandIn;

/** Boots the stand-in server with the real plug-in, as the console does, for tests. */
public final class TestServer {
    private static final AtomicInteger RUNS = new AtomicInteger();
    private static Server server;

    private TestServer() {
    }

    public static EventEngine boot() {
        return boot(false);
    }

    /** A fresh server with its data folder under target/test-run; LuckPerms is installed first when asked. */
    public static EventEngine boot(boolean luckPerms) {
        File cwd = new File("").getAbsoluteFile();
        // Tests may start with the working directory at the project or inside target; both end up
        // under target.
        File target = cwd.getName().equals("target") ? cwd : new File(cwd, "target");
        // Process id plus a counter gives every boot its own folder, e.g. test-run/4242-3, so no
        // test reads another's files.
        File dir = new File(target, "test-run/" + ProcessHandle.current().pid() + "-" + RUNS.incrementAndGet());
        server = new Server(new File(dir, "plugins"));
        // Static Bukkit calls from the plug-in must reach this newest server.
        Bukkit.setServer(server);
        if (luckPerms) {
            // Installed before loadPlugin, which enables the plug-in, so LuckPerms is there at
            // start-up.
            LuckPermsStandIn.install(server);
        }
        EventEngine plugin = (EventEngine) server.loadPlugin();
        // Tasks scheduled while enabling run before the test uses the plug-in.
        server.runDueTasks();
        return plugin;
    }

    public static Player join(String name, boolean op) {
        Player player = server.join(name, op);
        server.runDueTasks();
        return player;
    }

    /** Runs a command line (without the leading '/') as a player types it, or as the console. */
    public static void run(CommandSender who, String commandLine) {
        if (who instanceof Player player) {
            // Sent through chat so the command takes the same path as a line a player types.
            player.chat("/" + commandLine);
        } else {
            server.dispatchCommand(who, commandLine);
        }
        // Work scheduled by the command is done before the caller checks results.
        server.runDueTasks();
    }

    public static void tick(int n) {
        // One call is one server tick; 20 make one second.
        for (int i = 0; i < n; i++) {
            server.tick();
        }
    }

    public static Server server() {
        return server;
    }
}
