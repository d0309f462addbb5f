// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.configuration.serialization;

import java.util.Map;

/** An object saved as a map; its class also has a public static deserialize(Map) that rebuilds it. */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
