// Stand-in for Simple Voice Chat's plug-in API (the voice chat plug-in, not served by any registry): only the members EventEngine calls.
package de.maxhenkel.voicechat.api;

/**
 * The API object handed to a plug-in when it is initialized; EventEngine calls none of its members.
 */
public class VoicechatApi {
}
