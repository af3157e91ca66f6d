/*
 * Filters incoming push bundles and hands admin-session pushes to the agent library after finding
 * a secure element to target. A shared instance registers one PushNotificationListener with the
 * shared PushNotificationManager. That listener's predicate accepts any bundle that carries
 * context and payload strings, and onPushNotificationReceived then parses the context JSON to
 * decide whether to act. Each accepted push gets its own MobileKeySecureElementsManager. That
 * manager is shut down on every failure path, or, on success, by ProxyNotificationListener when
 * the agent reports that the session has ended.
 */
package de.ixmevex.mobilekey.push;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.tsm.agentlibrary.notification.Notification;
import com.calnelio.tsm.agentlibrary.notification.UserInfo;
import com.calnelio.tsm.agentlibrary.notification.UserNotification;
import com.calnelio.tsm.agentlibrary.proxy.Agent;
import com.calnelio.tsm.agentlibrary.proxy.Configuration;
import com.calnelio.tsm.agentlibrary.pushmessage.PushMessage;
import com.calnelio.tsm.agentlibrary.pushmessage.PushMessageFactory;

import de.ixmevex.logger.L;
import de.ixmevex.mobilekey.MobileKeySecureElement;
import de.ixmevex.mobilekey.MobileKeySecureElementsManager;
import de.ixmevex.mobilekey.SecureElementsFetchedCallback;
import de.ixmevex.mobilekey.exceptions.MobileKeyException;
import de.ixmevex.push.HandlePushNotificationPredicate;
import de.ixmevex.push.OnPushNotificationReceivedListener;
import de.ixmevex.push.PushNotificationManager;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands Welrotec TSM admin pushes to the agent library. One listener object is kept per instance,
 * so unregister removes exactly the one that register added.
 */
public class WelrotecPushNotificationManager {

    /**
     * Module tag passed with every log call in this file, including the calls in the nested
     * listener classes.
     */
    static final L.ModuleName moduleName = new L.ModuleName("MobileKey");
    /**
     * Expected sender and target values in the context JSON; both must match exactly for a push to
     * start an admin session.
     */
    private static final String welrotecTsmSender = "WelrotecTSM";
    private static final String provisioningLibraryTarget = "ProvisioningLibrary";
    /**
     * The context and payload keys are read from the push bundle, while the sender and target keys
     * are read from the parsed context JSON.
     */
    private static final String contextKey = "context";
    private static final String payloadKey = "payload";
    private static final String senderKey = "sender";
    private static final String targetKey = "target";
    /**
     * Created lazily by getInstance and reset to null by clearInstance.
     */
    private static WelrotecPushNotificationManager instance;

    /**
     * Created once per instance and never replaced, so the same object is passed to both add and
     * remove.
     */
    private final PushNotificationListener pushListener;

    public WelrotecPushNotificationManager() {
        pushListener = new PushNotificationListener();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static WelrotecPushNotificationManager getInstance() {
        if (instance == null) {
            instance = new WelrotecPushNotificationManager();
        }
        return instance;
    }

    /**
     * Unregisters first, so the old listener stops receiving pushes before the shared reference is
     * dropped; a later getInstance builds a fresh instance with a new listener.
     */
    public void clearInstance() {
        unregisterForPushNotifications();
        instance = null;
    }

    public void registerForPushNotifications() {
        PushNotificationManager.getInstance().addPushNotificationListener(pushListener);
    }

    public void unregisterForPushNotifications() {
        PushNotificationManager.getInstance().removePushNotificationListener(pushListener);
    }

    static class PushNotificationListener implements OnPushNotificationReceivedListener {

        /**
         * Shared by every agent session started through this listener; it only logs progress codes
         * and user info.
         */
        final UserNotificationListener userNotificationListener = new UserNotificationListener();
        final PushNotificationPredicate predicate = new PushNotificationPredicate();
        /**
         * Replaced on each successful element lookup, so it always refers to the listener of the
         * most recent session.
         */
        ProxyNotificationListener proxyListener;

        @Override
        public HandlePushNotificationPredicate getHandlePushNotificationPredicate() {
            return predicate;
        }


        @Override
        public void onPushNotificationReceived(final Context context, Bundle bundle) {
            // Either value is null when its key is absent; the predicate requires both to be
            // non-null.
            final String pushMessageContext = bundle.getString(contextKey);
            final String pushMessagePayload = bundle.getString(payloadKey);
            L.i(moduleName, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "onPushNotificationReceived(): Context = " + pushMessageContext + ", payload = " + pushMessagePayload;
                }
            });

            // Only pushes whose context names the expected sender and target start a session; any
            // other push is logged and dropped.
            if (isAdminSessionPushNotification2(pushMessageContext)) {
                startAdminSession2(context, pushMessageContext, pushMessagePayload);
            }
        }

        /**
         * Returns false for valid JSON that lacks either field or holds other values; for example,
         * {"sender":"X","target":"ProvisioningLibrary"} fails on the sender check.
         */
        static boolean isAdminSessionPushNotification2(final String pushMessageContext) {
            L.d(moduleName, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "isAdminSessionPushNotification(): pushMessageContext = " + pushMessageContext;
                }
            });

            try {
                JSONObject pushMessageContextJson = new JSONObject(pushMessageContext);
                return pushMessageContextJson.has(senderKey)
                        && welrotecTsmSender.equals(pushMessageContextJson.getString(senderKey))
                        && pushMessageContextJson.has(targetKey)
                        && provisioningLibraryTarget.equals(pushMessageContextJson.getString(targetKey));
            } catch (JSONException e) {
                // Context text that is not valid JSON ends up here and is treated as not being an
                // admin push.
                L.e(moduleName, e,
                        new L.Message() {
                            @Override
                            public String onPrintMessage() {
                                return "isAdminSessionPushNotification(): JsonSyntaxException or JsonIOException occurred while trying to parse = " + pushMessageContext;
                            }
                        }
                );
                return false;
            }
        }

        private void startAdminSession2(final Context context, final String pushMessageContext, final String pushMessagePayload) {
            // Built before the asynchronous lookup, so the callback forwards the payload and
            // context exactly as they were received.
            final PushMessage pushMessage = PushMessageFactory.createPushMessage(pushMessagePayload, pushMessageContext);
            // A new manager is created for each push and must be shut down on every path; the
            // callbacks below and ProxyNotificationListener handle that.
            final MobileKeySecureElementsManager manager = new MobileKeySecureElementsManager();
            // Requests only elements of type 2, with false as the third argument; the result
            // arrives in exactly one of the two callback methods.
            manager.loadSecureElements(context, CollectionsKt.listOf(Integer.valueOf(2)), false, new SecureElementsFetchedCallback() {
                @Override
                public void onSecureElementsFetched(Collection<MobileKeySecureElement> secureElements) {
                    // An empty result leaves no element to target, so the session is abandoned and
                    // the manager is shut down.
                    if (!secureElements.isEmpty()) {
                        // Only the first element in the collection's iteration order is used; any
                        // others are ignored.
                        final MobileKeySecureElement element = secureElements.iterator().next();
                        final String readerName = element.getReaderName();
                        L.d(moduleName, new L.Message() {
                            @Override
                            public String onPrintMessage() {
                                return "startAdminSession(): Found embedded secure element " + element.getUniqueId() + " and readerName " + readerName + ". -> Send push message to agent.";
                            }
                        });
                        // The proxy listener keeps the manager so that notifyEnd can shut it down
                        // once the agent finishes.
                        proxyListener = new ProxyNotificationListener(manager);
                        // Passes the app context and the chosen element's reader name to the agent
                        // library.
                        Configuration config = new Configuration();
                        config.setApplicationContext(context);
                        config.setSEReaderName(readerName);
                        Agent agent = Agent.getInstance(config, proxyListener, userNotificationListener);
                        // A null agent and a rejected message both count as failure; on success
                        // the manager stays open until notifyEnd runs.
                        if (agent != null && agent.notifyIncomingMessage(pushMessage)) {
                            L.i(moduleName, new L.Message() {
                                @Override
                                public String onPrintMessage() {
                                    return "startAdminSession(): Successfully send push notification to proxy agent.";
                                }
                            });
                        } else {
                            L.w(moduleName, new L.Message() {
                                @Override
                                public String onPrintMessage() {
                                    return "startAdminSession(): Sending push message to agent failed.";
                                }
                            });
                            manager.shutdown(true);
                        }
                    } else {
                        L.w(moduleName, new L.Message() {
                            @Override
                            public String onPrintMessage() {
                                return "startAdminSession(): No embedded secure element found.";
                            }
                        });
                        manager.shutdown(true);
                    }
                }

                @Override
                public void onError(final MobileKeyException e) {
                    L.e(moduleName, e,
                            new L.Message() {
                                @Override
                                public String onPrintMessage() {
                                    return "startAdminSession(): Could not load secure elements.";
                                }
                            }
                    );
                    // Shut down here as well, because no session was started that could close the
                    // manager later.
                    manager.shutdown(true);
                }
            });
        }
    }

    /**
     * Only logs what it receives and takes no other action on progress codes or user info.
     */
    static class UserNotificationListener implements UserNotification {
        @Override
        public void notifyProgress(final int code) {
            L.d(moduleName, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "notifyProgress(): Code = " + code;
                }
            });
        }

        @Override
        public void notifyUserInfo(final UserInfo userInfo) {
            L.d(moduleName, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "notifyUserInfo(): User info = " + userInfo;
                }
            });
        }
    }

    /**
     * Ends one agent session by releasing the agent and shutting down the manager created for that
     * push.
     */
    static class ProxyNotificationListener implements Notification {
        final MobileKeySecureElementsManager secureElementsManager;

        ProxyNotificationListener(MobileKeySecureElementsManager secureElementsManager) {
            this.secureElementsManager = secureElementsManager;
        }

        @Override
        public void notifyEnd(final int code) {
            L.d(moduleName, new L.Message() {
                @Override
                public String onPrintMessage() {
                    return "notifyEnd(): Code = " + code + ". -> Release agent and shutdown manager.";
                }
            });

            // Release failures are logged and swallowed, so the manager shutdown below still runs.
            try {
                // Fetches the agent through the no-argument accessor instead of keeping a
                // reference from startAdminSession2.
                Agent.getInstance().release();
            } catch (Exception e) {
                L.e(moduleName, e,
                        new L.Message() {
                            @Override
                            public String onPrintMessage() {
                                return "notifyEnd(): Exception thrown while releasing the agent.";
                            }
                        }
                );
            }

            secureElementsManager.shutdown(true);
        }
    }

    /**
     * Accepts any bundle that has both context and payload strings; the sender and target check
     * happens later, in isAdminSessionPushNotification2.
     */
    static class PushNotificationPredicate implements HandlePushNotificationPredicate {
        @Override
        public boolean handlesPushNotification(Context appContext, Bundle pushMessageBundle) {
            return pushMessageBundle.getString(contextKey) != null && pushMessageBundle.getString(payloadKey) != null;
        }
    }
}
