package com.calnelio.tsm.agentlibrary.pushmessage;

/**
 * Factory class for obtaining implementations of {@link PushMessage} which can be used to
 * obtain a parsed notification to be then used for processing.
 */
public class PushMessageFactory {

    /**
     * Returns push message object containing the parsed notification of
     * a TLV push message.
     *
     * @param data the push message's payload data
     * @return a {@link PushMessage} object containing the parsed notification
     */
    public static PushMessage createPushMessage(byte[] data) {
        // No null check here; a null array makes parse() return null rather than throw.
        return new ByteArrayPushMessage(data);
    }

    /**
     * Returns push message object containing the parsed notification of a JSON push message.
     *
     * @param jsonData the push message's payload data
     * @return a {@link PushMessage} object containing the parsed notification
     */
    @Deprecated
    public static PushMessage createPushMessage(String jsonData) {
        // Without metadata, JsonPushMessage skips the target check and sets no sender.
        return new JsonPushMessage(jsonData);
    }

    /**
     * Returns push message object containing the parsed notification of a JSON push message.
     *
     * @param jsonData     the push message's payload data
     * @param jsonMetadata the push messages's meta data
     * @return a {@link PushMessage} object containing the parsed notification
     */
    public static PushMessage createPushMessage(String jsonData, String jsonMetadata) {
        // The metadata must hold a target equal to ProvisioningLibrary, ignoring case, or parse()
        // returns null.
        return new JsonPushMessage(jsonData, jsonMetadata);
    }
}
