/*
 * Carries an agent and its parameters onto a worker thread, where run starts the session. It also
 * holds static name, version and hex-digest values that all instances share, and that any agent's
 * finish clears through reset.
 */
package com.welrotec.tsh.provisioningclient.session;

import com.welrotec.tsh.provisioningclient.agent.ServiceParameters;
import com.welrotec.tsh.provisioningclient.certificates.RequestSender;

public final class AgentStartRunnable implements Runnable
{
    private static String name;
    private static Integer version;
    private static String hexDigest;
    private ServiceParameters parameters;
    private AbstractProvisioningAgent agent;

    AgentStartRunnable(final AbstractProvisioningAgent agent, final ServiceParameters parameters) {
        this.agent = agent;
        this.parameters = parameters;
    }

    public AgentStartRunnable() {
    }

    /**
     * Returns true exactly when limit is positive and sleeps only when sleepMillis is also
     * positive. A limit of 0 returns false without sleeping.
     */
    static boolean waitIfPositive(final long limit, final long sleepMillis) {
        boolean b = false;
        if (limit > 0L) {
            if (sleepMillis > 0L) {
                try {
                    Thread.sleep(sleepMillis);
                }
                catch (InterruptedException ex) {
                    // interruption only ends the wait early
                }
            }
            b = true;
        }
        return b;
    }

    @Override
    public final void run() {
        // The boolean result is dropped; the outcome reaches callers through the agent's codes and
        // its listener.
        AbstractProvisioningAgent.runSession(this.agent, this.parameters);
    }

    public static String getName() {
        return AgentStartRunnable.name;
    }

    public static void setName(final String name) {
        AgentStartRunnable.name = name;
    }

    public static String getHexDigest() {
        return AgentStartRunnable.hexDigest;
    }

    /**
     * Writes each byte as its high nibble then its low nibble. For example, 0xA5 appends
     * hexDigit(10) then hexDigit(5). A null array stores an empty string.
     */
    public static void setHexDigest(final byte[] array) {
        String string = "";
        if (array != null) {
            string = "";
            for (int i = 0; i < array.length; i++) {
                string = new StringBuilder().append(string)
                        .append(RequestSender.hexDigit((array[i] & 0xF0) >> 4))
                        .append(RequestSender.hexDigit(array[i] & 0xF)).toString();
                if (i != array.length - 1) {
                    string = new StringBuilder().append(string).append("").toString();
                }
            }
        }
        AgentStartRunnable.hexDigest = string;
    }

    public static Integer getVersion() {
        return AgentStartRunnable.version;
    }

    /**
     * For example, "1.2" gives (1<<16)+2 = 65538, and "2.300" keeps only the low byte 44, giving
     * 131116. Null, empty or dotless input gives 0. Non-numeric parts throw NumberFormatException.
     */
    public static void setVersion(final String s) {
        int major = 0;
        int minor = 0;
        if (s != null && s.length() > 0 && s.contains(".")) {
            final String[] split = s.split("\\.");
            major = Integer.parseInt(split[0]);
            minor = Integer.parseInt(split[1]);
        }
        // major in the upper bits, low byte of minor below
        AgentStartRunnable.version = (major << 16) + (minor & 0xFF);
    }

    /**
     * After this, version is 0 rather than null, the digest is an empty string and the name is
     * null.
     */
    public static void reset() {
        setVersion(null);
        setHexDigest(null);
        setName(null);
    }
}
