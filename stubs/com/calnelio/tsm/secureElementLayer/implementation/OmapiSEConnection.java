// Stand-in for the SDK's hidden OMAPI connection class (reached through ClassResolver by obfuscated accessor names).
package com.calnelio.tsm.secureElementLayer.implementation;

import android.content.Context;

import com.calnelio.tsm.common.utils.HexaUtils;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.Channel;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.Reader;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.Session;
import com.calnelio.tsm.secureElementLayer.protocol.ISEConnection;
import com.calnelio.tsm.secureElementLayer.protocol.SEConfiguration;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionException;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionStatus;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;
import com.calnelio.tsm.secureElementLayer.seservice.SecureElementManager;

import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A connection to one reader through the OMAPI wrapper. The tasks of this package reach its
 * reader, session, channel and last SELECT answer through the static accessors below.
 */
public final class OmapiSEConnection implements ISEConnection {
    private static final int TIMEOUT_MS = 10000;
    private static final String ISD_AID = "A000000151000000";

    private final String readerName;
    private final SEConfiguration configuration;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Reader reader;
    private Session session;
    private Channel channel;
    private byte[] selectAnswer;
    private SEConnectionStatus status = SEConnectionStatus.STATUS_CLOSE;
    private String[] lastExchanged = new String[2];

    OmapiSEConnection(String readerName, SEConfiguration configuration, Context context) {
        this.readerName = readerName;
        this.configuration = configuration;
        this.context = context;
    }

    // == accessors used by the tasks ==

    /** Looks the reader up in the connected OMAPI service. */
    public static Reader \u02ca(OmapiSEConnection c) throws SEException {
        SecureElementManager manager = SecureElementManager.getInstance();
        if (!manager.isConnected()) {
            manager.connect(c.context, new SecureElementManager.ConnectCallback() {
                @Override
                public void onServiceConnected() {
                }
            });
            long end = System.currentTimeMillis() + 3000L;
            while (!manager.isConnected() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return manager.getReader(c.readerName);
    }

    public static void \u02cb(OmapiSEConnection c, Reader reader) {
        c.reader = reader;
    }

    public static Reader \u0971(OmapiSEConnection c) {
        return c.reader;
    }

    public static void \u02ce(OmapiSEConnection c, Session session) {
        c.session = session;
    }

    public static Session \u02cf(OmapiSEConnection c) {
        return c.session;
    }

    public static Channel \u02cb(OmapiSEConnection c) {
        return c.channel;
    }

    public static void \u02ca(OmapiSEConnection c, Channel channel) {
        c.channel = channel;
    }

    /** Opens a basic channel to the applet; an unknown applet leaves no channel and answers 6A82. */
    public static void \u02ce(OmapiSEConnection c, String aid) throws Exception {
        try {
            c.channel = c.session.openBasicChannel(HexaUtils.hexaStrToByteArray(aid));
            c.selectAnswer = c.channel == null ? null : c.channel.getSelectResponse();
        } catch (NoSuchElementException e) {
            c.channel = null;
            c.selectAnswer = new byte[] { 0x6A, (byte) 0x82 };
        }
    }

    public static byte[] \u02ce(OmapiSEConnection c) {
        return c.selectAnswer;
    }

    // == ISEConnection ==

    @Override
    public synchronized void open() throws SEException {
        SecureElementTask.executeWithTimeout(new OpenSessionTask(this), executor, TIMEOUT_MS);
        status = SEConnectionStatus.STATUS_OPEN;
    }

    @Override
    public synchronized void close() throws SEException {
        SecureElementTask.executeWithTimeout(new CloseConnectionTask(this), executor, TIMEOUT_MS);
        channel = null;
        session = null;
        status = SEConnectionStatus.STATUS_CLOSE;
    }

    @Override
    public synchronized byte[] exchangeData(byte[] data) throws SEException {
        if (session == null) {
            throw new SEConnectionException("Connection is not open");
        }
        status = SEConnectionStatus.STATUS_BUSY;
        try {
            byte[] response;
            if (data != null && data.length > 5 && data[1] == (byte) 0xA4 && data[2] == 0x04) {
                int len = data[4] & 0xFF;
                byte[] aid = new byte[len];
                System.arraycopy(data, 5, aid, 0, len);
                response = SecureElementTask.executeWithTimeout(
                        new SelectAppletTask(this, HexaUtils.byteArrayToHexaStr(aid, "")), executor, TIMEOUT_MS);
                if (channel == null && selectAnswer != null) {
                    response = selectAnswer;
                }
            } else {
                if (channel == null) {
                    throw new SEConnectionException("No applet selected");
                }
                response = SecureElementTask.executeWithTimeout(new TransmitApduTask(this, data), executor, TIMEOUT_MS);
            }
            lastExchanged = new String[] { HexaUtils.byteArrayToHexaStr(data, ""), HexaUtils.byteArrayToHexaStr(response, "") };
            return response;
        } finally {
            status = SEConnectionStatus.STATUS_OPEN;
        }
    }

    @Override
    public String[] getLastExchangedData() {
        return lastExchanged;
    }

    @Override
    public SEConnectionStatus getStatus() {
        return status;
    }

    @Override
    public String getUniqueID() throws SEException {
        return getUniqueID(0);
    }

    /** Type 0 (CPLC) and 1 (CUD) are read from the card manager's CPLC data object. */
    @Override
    public synchronized String getUniqueID(int idType) throws SEException {
        if (idType != 0 && idType != 1) {
            throw new SEException("Invalid idType entered", 20);
        }
        boolean wasOpen = session != null;
        if (!wasOpen) {
            open();
        }
        byte[] aid;
        try {
            aid = HexaUtils.hexaStrToByteArray(ISD_AID);
        } catch (Exception e) {
            throw new SEException(e);
        }
        byte[] select = new byte[5 + aid.length];
        select[1] = (byte) 0xA4;
        select[2] = 0x04;
        select[4] = (byte) aid.length;
        System.arraycopy(aid, 0, select, 5, aid.length);
        exchangeData(select);
        byte[] r = exchangeData(new byte[] { (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x7F, 0x00 });
        if (r == null || r.length < 5 || r[r.length - 2] != (byte) 0x90 || r[r.length - 1] != 0x00) {
            return null;
        }
        byte[] cplc = new byte[r.length - 5];
        System.arraycopy(r, 3, cplc, 0, cplc.length);
        return HexaUtils.byteArrayToHexaStr(cplc, "");
    }

    @Override
    public String getVersions() throws SEException {
        return SecureElementManager.getInstance().getVersion();
    }

    public SEConfiguration getConfiguration() {
        return configuration;
    }
}
