// Stand-in for Simple Voice Chat's plug-in API (the voice chat plug-in, not served by any registry): only the members EventEngine calls.
package de.maxhenkel.voicechat.api;

public interface VoicechatPlugin {
    String getPluginId();

    void initialize(VoicechatApi api);
}
