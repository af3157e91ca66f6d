/*
 * Drives a mobile-key secure element through two asynchronous steps, acquiring a session and then
 * opening a connection, and reports the result to a ResultListener. connectSecureElement resumes
 * from whichever step the two flags show as reached. When the cardlet is not reported present, it
 * asks the secure elements manager to refresh that state and re-enters with the refreshed element.
 * The context field must be set before connecting, because session acquisition and the presence
 * refresh both take it.
 */
package de.tellero.carnet.app.evreza.manager.helper;

import android.content.Context;

import de.ixmevex.mobilekey.MobileKeySecureElement;
import de.ixmevex.mobilekey.MobileKeySecureElementsManager;
import de.ixmevex.mobilekey.OpenConnectionCallback;
import de.ixmevex.mobilekey.SecureElementCardletPresentUpdateCallback;
import de.ixmevex.mobilekey.SessionAcquiringCallback;
import de.ixmevex.mobilekey.exceptions.MobileKeyException;
import de.tellero.carnet.app.utils.L;

import app.evreza.dialogs.ResultListener;

import androidx.annotation.Keep;

@Keep
public class SecureElementConnector
{
    /**
     * These fields are volatile, so writes made inside the callbacks are visible to threads that
     * later call isReady or connectSecureElement.
     */
    private volatile boolean connectionOpen = false;
    private volatile boolean sessionAcquired = false;
    private volatile MobileKeySecureElement secureElement;
    public Context context;

    /**
     * Closes the connection and releases the session without checking the flags, then clears both.
     * It is used only on the cardlet-presence failure paths, where connectSecureElement has just
     * set secureElement.
     */
    private void releaseResources()
    {
        secureElement.closeConnection();
        secureElement.releaseSecureElementSession();
        connectionOpen = false;
        sessionAcquired = false;
    }

    /**
     * Undoes only the steps the flags record as done, so it works before any connect or with no
     * element. Both flags end false in every case.
     */
    public void disconnect()
    {
        if (secureElement != null)
        {
            if (connectionOpen)
            {
                secureElement.closeConnection();
            }
            if (sessionAcquired)
            {
                secureElement.releaseSecureElementSession();
            }
        }
        connectionOpen = false;
        sessionAcquired = false;
    }

    /**
     * Stores the element first so the private steps act on it. With the cardlet present: both
     * flags true gives an immediate onSuccess, only sessionAcquired skips to openConnection, and
     * neither goes through acquireSession, which then continues to openConnection.
     */
    public void connectSecureElement(MobileKeySecureElement secElement, ResultListener paramResultListener)
    {
        secureElement = secElement;

        if (secElement.isCardletPresent())
        {
            if (connectionOpen && sessionAcquired)
            {
                paramResultListener.onSuccess();
                return;
            }
            if (sessionAcquired)
            {
                openConnection(paramResultListener);
                return;
            }
            acquireSession(paramResultListener);
            return;
        }
        updateCardletPresence(secElement, paramResultListener);
    }

    /**
     * Both failure callbacks leave the flags untouched, so sessionAcquired stays false and the
     * next connect starts here again.
     */
    private void acquireSession(final ResultListener paramResultListener)
    {
        secureElement.acquireSecureElementSession(
                context, new SessionAcquiringCallback()
                {
                    @Override
                    public void onError(MobileKeyException paramAnonymousMobileKeyException)
                    {
                        L.e(paramAnonymousMobileKeyException);
                        paramResultListener.onFailure();
                    }

                    @Override
                    public void onSessionAcquiringFailed()
                    {
                        paramResultListener.onFailure();
                    }

                    @Override
                    public void onSessionAcquiringSuccessful()
                    {
                        // Set before opening, so that disconnect, called when the opening fails,
                        // also releases this session.
                        sessionAcquired = true;
                        openConnection(paramResultListener);
                    }
                }
        );
    }

    private void openConnection(final ResultListener paramResultListener)
    {
        secureElement.openConnection(
                new OpenConnectionCallback()
                {
                    @Override
                    public void onConnectionOpenedSuccess()
                    {
                        connectionOpen = true;
                        paramResultListener.onSuccess();
                    }

                    @Override
                    public void onConnectionOpeningFailed(int paramAnonymousInt)
                    {
                        // Failure code 2 is handled like a successful opening
                        if (2 == paramAnonymousInt)
                        {
                            connectionOpen = true;
                            paramResultListener.onSuccess();
                            return;
                        }

                        // Releases the session acquired earlier and clears both flags, so the next
                        // connect starts again from acquireSession.
                        disconnect();
                        paramResultListener.onFailure();
                    }

                    @Override
                    public void onError(MobileKeyException paramAnonymousMobileKeyException)
                    {
                        L.e(paramAnonymousMobileKeyException);
                        disconnect();
                        paramResultListener.onFailure();
                    }
                }
        );
    }

    public boolean isReady()
    {
        return connectionOpen && sessionAcquired;
    }

    private void updateCardletPresence(MobileKeySecureElement paramMobileKeySecureElement, final ResultListener paramResultListener)
    {
        MobileKeySecureElementsManager secElemManager = new MobileKeySecureElementsManager();

        secElemManager.updateCardletPresentState(
                context, paramMobileKeySecureElement,
                new SecureElementCardletPresentUpdateCallback()
                {
                    @Override
                    public void onError(MobileKeyException paramAnonymousMobileKeyException)
                    {
                        L.e(paramAnonymousMobileKeyException);
                        releaseResources();
                        paramResultListener.onFailure();
                    }

                    @Override
                    public void onSecureElementCardletPresentUpdated(MobileKeySecureElement paramAnonymousMobileKeySecureElement)
                    {
                        boolean present = paramAnonymousMobileKeySecureElement.isCardletPresent();

                        if (present)
                        {
                            // The refreshed element reports a present cardlet, so this re-entry
                            // takes the present branch and cannot trigger another refresh.
                            connectSecureElement(paramAnonymousMobileKeySecureElement, paramResultListener);
                        }
                        else
                        {
                            // The cardlet is still absent, so resources are released and the
                            // listener fails without a retry.
                            releaseResources();
                            paramResultListener.onFailure();
                        }
                    }
                }
        );
    }
}
