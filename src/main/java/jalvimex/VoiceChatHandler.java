package jalvimex;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;

import nos.eventengine.EventEngine;

/**
 * The plug-in EventEngine registers with the voice chat service; it keeps the API the service
 * hands it on initialize.
 */
public class VoiceChatHandler implements VoicechatPlugin {
    private final EventEngine plugin;
    private final VoiceChatConfig config;
    private VoicechatApi api;

    public VoiceChatHandler(EventEngine plugin, VoiceChatConfig config, VoicechatApi api) {
        this.plugin = plugin;
        this.config = config;
        this.api = api;
    }

    @Override
    public String getPluginId() {
        // The id is the plugin name in lower case. For example, a plugin named EventEngine gives
        // eventengine.
        return plugin.getName().toLowerCase();
    }

    @Override
    public void initialize(VoicechatApi api) {
        // Replaces the API given to the constructor with the one the service passes at startup.
        this.api = api;
    }
}
