package com.talnobex.components.thpagent.agent;

/**
 * Different use cases for going online.
 */
enum OnlineUseCases {
    /**
     * go online to retrieve the unblock command for Unblock SD only
     */
    ENROLLMENT,
    /**
     * go online to retrieve the unblock SD and the decryption key
     */
    ENROLLMENT_AND_DECRYPTION_KEY,
    /**
     * go online to retrieve the personalization commands
     */
    PERSONALIZATION,
    /**
     * go online to retrieve the decryption key
     */
    DECRYPTION_KEY,
    /**
     * go online to record activation on the TAM server
     */
    RECORD_ACTIVATION;
}
