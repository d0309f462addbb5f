// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Bukkit's abstract Command, this class is concrete and has no execute method, so nothing
 * here runs a command.
 */
public class Command {
    private final String name;
    private final List<String> aliases;
    private String description = "", usage, permission;

    protected Command(String name, List<String> aliases) {
        this.name = name;
        this.aliases = new ArrayList<>(aliases);
        this.usage = "/" + name;
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public String getDescription() { return description; }
    public Command setDescription(String description) { this.description = description; return this; }
    public String getUsage() { return usage; }
    public Command setUsage(String usage) { this.usage = usage; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
}
