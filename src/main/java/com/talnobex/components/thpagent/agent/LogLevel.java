package com.talnobex.components.thpagent.agent;

/**
 * Log levels of the SDK, from the most to the least verbose. A Logger writes a message when its
 * level is at or below the level of the message.
 */
public enum LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
