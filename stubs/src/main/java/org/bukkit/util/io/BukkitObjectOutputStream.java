// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

/** Java serialization that writes ConfigurationSerializable objects as their serialized maps. */
public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        if (obj instanceof ConfigurationSerializable object && !(obj instanceof Serializable)) {
            return new Wrapper(ConfigurationSerialization.serializeObject(object));
        }
        return super.replaceObject(obj);
    }

    /** The serialized map of a ConfigurationSerializable, as written to the stream. */
    static final class Wrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        final LinkedHashMap<String, Object> map;

        Wrapper(Map<String, Object> map) {
            this.map = new LinkedHashMap<>(map);
        }
    }
}
