/*
 * Finds a mobile-key secure element, keeps its id and a request id in the DBFlow database, opens a
 * session on it through SecureElementConnector and sends APDU command batches to it.
 * initSecureElement blocks its calling thread for up to 10 seconds on a latch while the element
 * list loads, then settles the element and id. In demo mode with no real element, it sets a fixed
 * demo id. openSession and runUseCase pass the loaded element on or call it directly, so they
 * depend on a prior successful init. Results reach the listener through the inherited notify
 * methods, and command outcomes are also reported as E2E events.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.content.Context;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ixmevex.mobilekey.MobileKeySecureElement;
import de.ixmevex.mobilekey.MobileKeySecureElementsManager;
import de.ixmevex.mobilekey.SecureElementsFetchedCallback;
import de.ixmevex.mobilekey.TransmitCommandsCallback;
import de.ixmevex.mobilekey.exceptions.MobileKeyException;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.manager.helper.SecureElementConnector;
import de.tellero.carnet.app.evreza.persistence.PersistableSecureElement;
import de.tellero.carnet.app.evreza.persistence.SecureElementDAO;
import de.tellero.carnet.app.evreza.persistence.DeleteAllSecureElementsTransaction;
import de.tellero.carnet.app.evreza.persistence.SaveSecureElementTransaction;
import de.tellero.carnet.app.evreza.persistence.UpdateSecureElementTransaction;
import de.tellero.carnet.app.e2e.E2eManager;
import de.tellero.carnet.app.state.persistence.PersistenceConfiguration;
import de.tellero.carnet.app.utils.L;

import app.evreza.dialogs.ResultListener;

import androidx.annotation.Keep;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Keep
public class EvreZaSecureElementManager extends EvreZaManagerBase {
    /**
     * Placed in secureElementId in demo mode when no real element is available;
     * isDemoSecureElement compares against it.
     */
    private static final java.lang.String DEMO_SE_ID = "1234567890";

    public static final String TAG = "QkmjODLggXG";

    /**
     * A new latch is made for each init run and counted down from the loader's callback.
     */
    private volatile CountDownLatch initLatch;
    public SecureElementConnector keyCommandHelper;
    private String requestId;
    private MobileKeySecureElement secureElement;
    public Demonstrator demonstrator;
    public SecureElementDAO secureElementDao;
    public Context context;
    public E2eManager e2eManager;

    @Override
    public void initSecureElement() {
        // A call made while an init is running returns at once, without a state notification.
        if (!initializing) {
            L.d("init SE");
            initializing = true;
            // Also restores requestId from the stored row.
            secureElementId = loadStoredSecureElementId();
            secureElement = null;
            if (isDemoSecureElement()) {
                // a stored demo id does not belong to a real SE
                secureElementId = null;
            }
            initLatch = new CountDownLatch(1);
            // One-element array so the anonymous callback can hand its pick back to this method.
            final MobileKeySecureElement[] found = new MobileKeySecureElement[1];
            try {
                MobileKeySecureElementsManager msm = new MobileKeySecureElementsManager();
                msm.loadSecureElements(context, new SecureElementsFetchedCallback() {
                    @Override
                    public void onSecureElementsFetched(Collection<MobileKeySecureElement> secureElements) {
                        L.d("SE data loaded");
                        for (MobileKeySecureElement se : secureElements) {
                            // Picks the first type-2 element whose unique id equals the stored id,
                            // or the first type-2 element when none is stored; with stored id "A"
                            // and elements B then A, both type 2, A is chosen.
                            if (se.getType() == 2 && (secureElementId == null || TextUtils.equals(secureElementId, se.getUniqueId()))) {
                                L.d("found compatible SE");
                                found[0] = se;
                                break;
                            }
                        }
                        // Counted down even when nothing matched, so the wait ends early with
                        // found[0] still null.
                        initLatch.countDown();
                    }

                    @Override
                    public void onError(MobileKeyException e) {
                        L.d("error during SE init");
                        initLatch.countDown();
                    }
                });
            } catch (Exception e) {
                L.d("error during SE init");
                handleInitFailure(e);
                return;
            }

            // wait for the SE
            try {
                L.d("waiting for SE init");
                // After 10 seconds without an answer, the code goes on with secureElement null
                // and a later answer is not used.
                if (initLatch.await(10, TimeUnit.SECONDS)) {
                    secureElement = found[0];
                }
            } catch (InterruptedException e) {
                L.d("init SE interrupted");
                handleInitFailure(e);
                return;
            }
            // If neither branch applies, secureElementId keeps the stored id, or null if a demo id
            // had been stored.
            if (demonstrator.isInDemoMode() && !hasSecureElement()) {
                secureElementId = DEMO_SE_ID;
            } else if (hasSecureElement()) {
                // Stored entries are removed before the found element is saved as new together
                // with the current requestId.
                FlowManager.getDatabase(PersistenceConfiguration.class)
                        .executeTransaction(new DeleteAllSecureElementsTransaction(secureElementDao));
                secureElementId = secureElement.getUniqueId();
                persistSecureElement(false);
            }
            initializing = false;
            notifyStateChanged();
        }
    }

    @Override
    public boolean isCardletPresent() {
        return (secureElement != null && secureElement.isCardletPresent());
    }

    /**
     * update selects UpdateSecureElementTransaction, otherwise SaveSecureElementTransaction.
     * Without a loaded element nothing is written, so setRequestId and clearRequestId then
     * change requestId only in memory.
     */
    private void persistSecureElement(boolean update) {
        // Without a loaded element nothing is written.
        if (secureElement == null) {
            return;
        }
        PersistableSecureElement elm = new PersistableSecureElement(secureElement.getUniqueId());
        elm.requestID = requestId;
        if (update) {
            FlowManager.getDatabase(PersistenceConfiguration.class)
                    .executeTransaction(new UpdateSecureElementTransaction(secureElementDao, elm));
        } else {
            FlowManager.getDatabase(PersistenceConfiguration.class)
                    .executeTransaction(new SaveSecureElementTransaction(secureElementDao, elm));
        }
    }

    /**
     * secureElementId keeps the stored value; the flag is cleared and listeners notified so the UI
     * leaves the initializing state.
     */
    private void handleInitError(Exception e) {
        L.e(e);
        initializing = false;
        notifyStateChanged();
    }

    /**
     * In demo mode a failed init still yields the demo id, which makes isDemoSecureElement true.
     */
    private void handleInitFailure(Exception e) {
        if (demonstrator.isInDemoMode()) {
            secureElementId = DEMO_SE_ID;
            initializing = false;
            notifyStateChanged();
        } else {
            handleInitError(e);
        }
    }

    @Override
    public String getSecureElementSerial() {
        // Prefers the live element's id, falls back to secureElementId, which may be the stored or
        // demo id, and is null when neither is known.
        if (secureElement != null) {
            return secureElement.getUniqueId();
        } else if (secureElementId != null) {
            return secureElementId;
        }
        return null;
    }

    @Override
    public void disconnect() {
        keyCommandHelper.disconnect();
    }

    private String loadStoredSecureElementId() {
        L.d("Load SE Data");
        // Reads only the first row; with an empty table it returns null and leaves requestId
        // unchanged.
        PersistableSecureElement secureElement = SQLite.select().from(PersistableSecureElement.class).querySingle();
        if (secureElement != null) {
            requestId = secureElement.requestID;
            return secureElement.secureElementID;
        }
        return null;
    }

    @Override
    public boolean isSessionOpen() {
        return keyCommandHelper.isReady();
    }

    @Override
    public String getTsmProxyPayload() {
        return (secureElement != null) ? secureElement.getTsmProxyPayload() : null;
    }


    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public void clearRequestId() {
        requestId = null;
        persistSecureElement(true);
    }

    @Override
    public void openSession() {
        // The outcome reaches the listener only through notifyCardletResult, true on success and
        // false on failure.
        keyCommandHelper.connectSecureElement(secureElement, new ResultListener() {
            @Override
            public void onFailure() {
                notifyCardletResult(false);
            }

            @Override
            public void onSuccess() {
                notifyCardletResult(true);
            }
        });
    }

    @Override
    public boolean isDemoSecureElement() {
        // True when the id equals the demo id.
        return TextUtils.equals(secureElementId, DEMO_SE_ID);
    }

    @Override
    public void setRequestId(String requestId) {
        this.requestId = requestId;
        persistSecureElement(true);
    }

    @Override
    public boolean hasSecureElement() {
        return secureElement != null;
    }

    /**
     * Each outcome sends one E2E event with a status string and then notifies the listener, except
     * an unlisted failure code, which only logs.
     */
    @Override
    public void runUseCase(byte[][] data, final UseCase useCase) {
        secureElement.transmitCommands(data, new TransmitCommandsCallback() {
            @Override
            public void onCommandsTransmissionResult(byte[][] bytes) {
                e2eManager.sendE2eData(useCase, ActionName.SE_PROCESS_APDU, "200");
                notifyCommandResult(bytes);
            }

            @Override
            public void onError(MobileKeyException e, byte[][] bytes) {
                // A failure while logging must not stop the E2E event and listener call below.
                try {
                    L.e(e);
                } catch (Exception err) {
                    L.e("onError logging failed");
                }
                e2eManager.sendE2eData(useCase, ActionName.SE_PROCESS_APDU, "400");
                notifyCommandResult(bytes);
            }

            @Override
            public void onCommandsTransmissionFailed(int failureCode) {
                // Case order does not matter in a switch: code 3 sends 400_CONNECTION_CLOSED,
                // while code 2 falls to default and sends no E2E event.
                switch (failureCode) {
                    default:
                        L.e("No session acquired");
                        break;
                    case 4:
                        e2eManager.sendE2eData(useCase, ActionName.SE_PROCESS_APDU, "400_CONNECTION_BUSY");
                        L.e("Connection busy");
                        break;
                    case 3:
                        e2eManager.sendE2eData(useCase, ActionName.SE_PROCESS_APDU, "400_CONNECTION_CLOSED");
                        L.e("Connection closed");
                        break;
                    case 1:
                        e2eManager.sendE2eData(useCase, ActionName.SE_PROCESS_APDU, "400_NO_CARDLET_PRESENT");
                        L.e("Cardlet not present");
                        break;

                }
                // After any transmission failure the listener gets null instead of response bytes.
                notifyCommandResult(null);
            }
        });
    }
}
