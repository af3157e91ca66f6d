/*
 * Binds to the smart card service wrapper, caches its readers and maps SE type numbers to reader
 * names. connect stores the context and callback and submits this manager to a single-thread
 * executor. It then waits up to 3 seconds for that task, whose run only starts a ConnectThread.
 * That thread creates the SEService and blocks on a semaphore until the service's connected
 * listener releases it. It then copies the readers and connection state and calls the callback.
 * Reader lookups made before the readers are copied find nothing and fail.
 */
package com.calnelio.tsm.secureElementLayer.seservice;

import android.content.Context;
import android.text.TextUtils;

import com.calnelio.tsm.secureElementLayer.omapiwrapper.Reader;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.SEService;
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionException;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SecureElementManager implements Runnable {
    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * creates the single instance exactly once.
     */
    static final class Holder {
        public static final SecureElementManager INSTANCE = new SecureElementManager();
    }

    private Context context;
    /**
     * Written by ConnectThread and read by callers on other threads.
     */
    private volatile boolean connected = false;
    private SEService seService;
    private ConnectCallback listener;
    /**
     * Stays null until a connection succeeds, and is then replaced as a whole array.
     */
    private volatile Reader[] readers;
    private final ExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    SecureElementManager() {
    }

    public static SecureElementManager getInstance() {
        return Holder.INSTANCE;
    }

    public void connect(Context context,
                        ConnectCallback listener) throws SEException {
        this.context = context;
        this.listener = listener;
        Future<?> connectFuture = executor.submit(this);
        try {
            // A timeout, an interruption or a failure of the submitted task each cancels it and
            // raises SEException code 1.
            connectFuture.get(3L, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            connectFuture.cancel(true);
            throw new SEException("Error binding to Smart Card Service",
                    1);
        } catch (InterruptedException e) {
            connectFuture.cancel(true);
            throw new SEException("Error binding to Smart Card Service",
                    1);
        } catch (ExecutionException e) {
            connectFuture.cancel(true);
            throw new SEException("Error binding to Smart Card Service",
                    1);
        }
    }

    /**
     * Repeat calls do nothing once the service reference has been cleared.
     */
    public void shutdown() {
        if (seService != null) {
            seService.shutdown();
            seService = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Type 1 uses the prefix "SIM" and type 2 uses "eSE"; any other type returns an empty string
     * without an exception. The first reader whose name starts with the prefix wins. For type 1, a
     * name containing "UICC" also matches. No match throws code 17.
     */
    public String getReaderName(int seType) throws SEException {
        String typeSign;
        switch (seType) {
            case 1:
                typeSign = "SIM";
                break;
            case 2:
                typeSign = "eSE";
                break;
            default:
                typeSign = "";
        }
        if (TextUtils.isEmpty(typeSign))
            return "";

        String name = "";
        if (readers != null && readers.length > 0) {
            for (Reader reader : readers) {
                if (reader.getName().startsWith(typeSign)) {
                    name = reader.getName();
                    break;
                }
                // The two tests run per reader in order. With readers "eSE1" and "SIM1" and type
                // 1, "eSE1" fails both tests and "SIM1" is returned.
                if ((seType == 1)
                        && reader.getName().contains("UICC")) {
                    name = reader.getName();
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(name))
            throw new SEException(
                    "SE Type not supported by handset",
                    17);
        return name;
    }

    /**
     * Matches the name exactly and case-sensitively; readers that are null or empty, or a name
     * matching no reader, end in SEConnectionException.
     */
    public Reader getReader(String readerName) throws SEConnectionException {
        Reader selectedReader = null;

        if (readers != null && readers.length > 0) {
            for (Reader reader : readers) {
                if (reader.getName().equals(readerName)) {
                    selectedReader = reader;
                    break;
                }
            }
        }

        if (selectedReader == null)
            throw new SEConnectionException("No secure element has been found.");
        return selectedReader;
    }

    /**
     * True only when a reader matches the type and reports an SE present; the listed lookup
     * failures are swallowed and leave false.
     */
    public boolean isSecureElementPresent(int type) {
        boolean flag = false;
        try {
            Reader reader = getReader(getReaderName(type));
            if (reader != null)
                flag = reader.isSecureElementPresent();
        } catch (SEException ignored) {
        }
        return flag;
    }

    /**
     * Needs seService to be non-null, so it must follow a connect and come before shutdown.
     */
    public String getVersion() {
        return seService.getVersion();
    }

    @Override
    public void run() {
        // Only starts the thread, so the executor task ends at once and connect's wait does not
        // cover the binding itself.
        new ConnectThread().start();
    }

    public interface ConnectCallback {
        void onServiceConnected();
    }

    final class ConnectThread extends Thread {
        private final Semaphore connectedSignal;
        private Listener listener;
        private SecureElementManager outer;

        class Listener implements SEService.OnConnectedListener {
            public void onConnected() {
                connectedSignal.release();
            }
        }

        public ConnectThread() {
            outer = SecureElementManager.this;
            // Starts with zero permits, so acquire blocks until onConnected releases one.
            this.connectedSignal = new Semaphore(0);
            this.listener = new Listener();
        }

        public void run() {
            outer.seService = new SEService(outer.context, this.listener);
            // Wait until the service reports it is connected
            try {
                // An interruption is swallowed, and the checks below still run with whatever state
                // the service has.
                this.connectedSignal.acquire();
            } catch (InterruptedException e) {
            }

            // Reset first so that a failed connection reports false. Readers are refreshed only
            // when the service says it is connected. The callback fires in either case, but only
            // if one was given.
            outer.connected = false;
            if (outer.listener != null) {
                if (outer.seService != null) {
                    if (outer.seService.isConnected()) {
                        outer.readers = outer.seService.getReaders();
                        outer.connected = outer.seService.isConnected();
                    }
                }
                outer.listener.onServiceConnected();
            }
        }
    }
}
