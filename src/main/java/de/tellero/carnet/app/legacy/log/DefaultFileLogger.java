/*
 * Sends all logging through logback into a size-rolled file under the given directory. The
 * constructor resets the shared logger context, which drops any earlier appenders and settings. It
 * then builds an encoder, a rolling file appender, a fixed-window rolling policy and a 10MB size
 * trigger, starting each before the appender. Last, it attaches the appender to the root logger at
 * DEBUG. The four logging methods fetch a logger named after the tag, which inherits the root
 * appender, so their messages reach the file.
 */
package de.tellero.carnet.app.legacy.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.rolling.TriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import java.io.File;

import org.slf4j.LoggerFactory;

public final class DefaultFileLogger implements FileLogger {

    public DefaultFileLogger(final File baseDir) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        loggerContext.reset();
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);

        // Writes an ISO8601 timestamp, the level padded to five characters, the logger name in
        // brackets, the message and a newline.
        encoder.setPattern("%d{ISO8601} %-5p [%c] %m%n");
        encoder.start();
        RollingFileAppender fileAppender = new RollingFileAppender<>();
        fileAppender.setAppend(true);
        fileAppender.setContext(loggerContext);
        fileAppender.setEncoder(encoder);
        fileAppender.setFile(baseDir.getPath() + File.separator + "DEBUG_com.cupra.connectedcar.mod2connectapp_MOD.log");
        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setFileNamePattern(baseDir.getPath() + File.separator + "DEBUG_com.cupra.connectedcar.mod2connectapp_MOD.%i.log");
        // The policy needs its parent appender to know which active file to rename when rolling.
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.setContext(loggerContext);
        // Keeps rolled files numbered 1 to 5 beside the active file; on each roll the oldest
        // numbered file is removed.
        rollingPolicy.setMaxIndex(5);
        rollingPolicy.start();
        SizeBasedTriggeringPolicy sizeTriggeringPolicy = new SizeBasedTriggeringPolicy();
        sizeTriggeringPolicy.setMaxFileSize(FileSize.valueOf("10MB"));
        sizeTriggeringPolicy.start();
        fileAppender.setTriggeringPolicy(sizeTriggeringPolicy);
        fileAppender.setRollingPolicy(rollingPolicy);
        // Only replaces the trigger when the rolling policy is itself a triggering policy;
        // otherwise the 10MB size trigger set above stays in force.
        if (fileAppender.getRollingPolicy() instanceof TriggeringPolicy) {
            fileAppender.setTriggeringPolicy((TriggeringPolicy) fileAppender.getRollingPolicy());
        }
        fileAppender.start();
        Logger rootLogger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // DEBUG on the root lets debug, info, warn and error calls reach the file.
        rootLogger.setLevel(Level.DEBUG);
        rootLogger.addAppender(fileAppender);
    }

    @Override
    public final void i(final String tag, final String msg) {
        LoggerFactory.getLogger(tag).info(msg);
    }

    @Override
    public final void d(final String tag, final String msg) {
        LoggerFactory.getLogger(tag).debug(msg);
    }

    @Override
    public final void w(final String tag, final String msg) {
        LoggerFactory.getLogger(tag).warn(msg);
    }

    @Override
    public final void e(final String tag, final String msg) {
        LoggerFactory.getLogger(tag).error(msg);
    }
}
