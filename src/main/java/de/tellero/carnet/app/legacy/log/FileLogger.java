/*
 * Logging contract of four methods, each taking a tag and a message.
 */
package de.tellero.carnet.app.legacy.log;

public interface FileLogger {

    public void i(String tag, String msg);

    public void d(String tag, String msg);

    public void w(String tag, String msg);

    public void e(String tag, String msg);
}
