// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;
    private final List<String> received = new ArrayList<>();

    public ConsoleCommandSender(Server server) { this.server = server; }

    @Override
    public void sendMessage(String message) {
        if (message == null) return;
        received.add(message);
        Server.out.accept("[console] " + message);
    }
    /** Stand-in helper: everything the console was sent, oldest first. */
    public List<String> getReceived() { return received; }
    @Override
    public String getName() { return "CONSOLE"; }
    @Override
    public boolean isOp() { return true; }
    @Override
    public boolean hasPermission(String permission) { return true; }
    @Override
    public boolean isPermissionSet(String permission) { return true; }
    @Override
    public Server getServer() { return server; }
}
