// Stand-in for Simple Voice Chat's plug-in API (the voice chat plug-in, not served by any registry): only the members EventEngine calls.
package de.maxhenkel.voicechat.api;

/**
 * The service the voice chat plug-in puts into the services manager; a registered plug-in is
 * initialized with the API object.
 */
public class BukkitVoicechatService {
    private final VoicechatApi api = new VoicechatApi();

    public void registerPlugin(VoicechatPlugin plugin) {
        plugin.initialize(api);
    }
}
