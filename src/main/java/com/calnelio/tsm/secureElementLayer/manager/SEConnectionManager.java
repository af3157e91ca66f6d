/*
 * Keeps one shared registry of Secure Element connections keyed by name, plus the configuration
 * each was created from. requestService must run first: it stores the context and listener. When
 * an OMAPI SEService class is loadable, it connects SecureElementManager and waits for
 * serviceCallback, which may bind the SKMS agent and wait for agentListener; otherwise it reports
 * readiness at once. Each path that reports readiness first computes the supported types, which
 * addSEConnection later checks against. releaseService closes and forgets the registered
 * connections and tears the services down, and sessions are fetched by reflection from a provider
 * class that ClassResolver returns at runtime.
 */
package com.calnelio.tsm.secureElementLayer.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.calnelio.tsm.secureElementLayer.implementation.ClassResolver;
import com.calnelio.tsm.secureElementLayer.implementation.SEConnectionFactory;
import com.calnelio.tsm.secureElementLayer.protocol.ISECheckEligibilityListener;
import com.calnelio.tsm.secureElementLayer.protocol.ISEConnection;
import com.calnelio.tsm.secureElementLayer.protocol.ISEServiceListener;
import com.calnelio.tsm.secureElementLayer.protocol.SEConfiguration;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;
import com.calnelio.tsm.secureElementLayer.seservice.EligibilityChecker;
import com.calnelio.tsm.secureElementLayer.seservice.SecureElementManager;
import com.calnelio.tsm.secureElementLayer.seservice.SkmsAgentConnector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only one instance exists, created on demand by getInstance; the private constructor prevents any
 * other.
 */
public final class SEConnectionManager
{
    /**
     * Set by requestService and null until then; addSEConnection rejects calls while it is null,
     * and releaseService then skips agent unbinding.
     */
    private Context                                 context;
    private ISEServiceListener        serviceListener;
    /**
     * Keys are never empty: both addSEConnection overloads refuse an empty name before anything is
     * stored.
     */
    private Map<String, ISEConnection> connectionsByName;
    /**
     * Called by SecureElementManager once connect completes; it decides whether readiness is
     * reported now or only after the agent binds.
     */
    private final SecureElementManager.ConnectCallback serviceCallback = new SecureElementManager.ConnectCallback()
    {
        @Override
        public void onServiceConnected()
        {
            boolean agentFound = false;
            // The agent path needs both a loadable agent class and an installed agent; readiness
            // is then deferred to agentListener.onAgentBound.
            if (isClassAvailable("com.quavotix.android.agent.SKMSAgent", ""))
            {
                SkmsAgentConnector connector = SkmsAgentConnector.getInstance(context);
                if (connector.isAgentInstalled())
                {
                    agentFound = true;
                    connector.bindAgent(agentListener);
                }
            }
            // Without the agent, readiness is reported here, so the listener receives one
            // notification on either path.
            if (!agentFound)
            {
                int[] supportedTypes = getSupportedTypes();
                serviceListener.notifyServiceReady(supportedTypes);
            }
        }
    };
    /**
     * Completes the agent path by computing the supported types and reporting readiness once the
     * agent is bound.
     */
    private final SkmsAgentConnector.BindListener agentListener = new SkmsAgentConnector.BindListener()
    {
        @Override
        public void onAgentBound()
        {
            final int[] supportedTypes = getSupportedTypes();
            serviceListener.notifyServiceReady(supportedTypes);
        }
    };
    /**
     * Filled only by the configuration overload of addSEConnection; connections registered by name
     * have no entry, so getConfiguration returns null for them.
     */
    private Map<ISEConnection, SEConfiguration> configurationsByConnection;
    /**
     * Rebuilt by every getSupportedTypes call and null before the first one, which makes
     * addSEConnection reject every configuration until readiness has been computed.
     */
    private List<Integer>                     supportedTypes;
    private static SEConnectionManager instance = null;

    private SEConnectionManager()
    {
        connectionsByName = new HashMap<String, ISEConnection>();
        configurationsByConnection = new HashMap<ISEConnection, SEConfiguration>();
    }

    /**
     * Get access to the singleton instance
     * @return the singleton SEConnectionManager instance
     */
    public static SEConnectionManager getInstance()
    {
        if (instance == null)
        {
            instance = new SEConnectionManager();
        }
        return instance;
    }

    /**
     * Context and listener are stored before connect because both callbacks read these fields
     * later.
     */
    public void requestService(final Context aContext, final ISEServiceListener listener) throws SEException
    {
        // A null context fails with code 2 before any field is changed.
        if (aContext==null) throw new SEException("Application context not set.", 2);
        context = aContext;
        serviceListener = listener;
        boolean omapiDetected;
        // Example: on API 28 or later only the platform android.se.omapi class is probed; below
        // that, only the org.simalliance class is probed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            omapiDetected = isClassAvailable("android.se.omapi.SEService", "");
        }
        else
        {
            omapiDetected = isClassAvailable("org.simalliance.openmobileapi.SEService", "");
        }
        if (omapiDetected)
        {
            final SecureElementManager seService = SecureElementManager.getInstance();
            seService.connect(aContext, serviceCallback);
        }
        else
        {
            // With no OMAPI class, no reader types are probed, so the listener receives an empty
            // array.
            final int[] supportedTypes = getSupportedTypes();
            listener.notifyServiceReady(supportedTypes);
        }
    }

    /**
     * Releases an active SEService - gracefully close all connections to Secure Elements
     */
    public void releaseService()
    {
        boolean omapiDetected;
        // Every close failure is swallowed, so the remaining connections are still closed and both
        // maps are cleared afterwards.
        if (connectionsByName != null)
        {
            Set<Map.Entry<String, ISEConnection>> entries = connectionsByName.entrySet();
            for (Map.Entry<String, ISEConnection> entry : entries)
            {
                final ISEConnection connection = entry.getValue();
                entry.getKey();
                try
                {
                    connection.close();
                }
                catch (SEException e)
                {
                    // close failures are ignored
                }
            }
            connectionsByName.clear();
            configurationsByConnection.clear();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            omapiDetected = isClassAvailable("android.se.omapi.SEService", "");
        }
        else
        {
            omapiDetected = isClassAvailable("org.simalliance.openmobileapi.SEService", "");
        }

        // Shutdown mirrors requestService, which connected SecureElementManager only when an OMAPI
        // class was loadable.
        if (omapiDetected)
        {
            final SecureElementManager seService = SecureElementManager.getInstance();
            seService.shutdown();
        }
        // context is null if requestService was never called; this check keeps null from reaching
        // SkmsAgentConnector.getInstance.
        if (isClassAvailable("com.quavotix.android.agent.SKMSAgent", "") && (context!=null))
        {
            final SkmsAgentConnector connector = SkmsAgentConnector.getInstance(context);
            if (connector.isAgentInstalled())
            {
                connector.unbindAgent();
            }
        }
        // the session provider class is resolved at runtime: fetch its instance, then release it
        try
        {
            // The provider instance comes from a static no-argument method of the class that
            // ClassResolver returns; a second no-argument method is then invoked on that instance.
            Object sessionProvider;
            try
            {
                sessionProvider = ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6'))
                        .getDeclaredMethod("\u02cf").invoke(null);
            }
            catch (Throwable e)
            {
                // Reflection wraps an exception thrown inside the invoked method in
                // InvocationTargetException; rethrowing getCause surfaces that original exception,
                // and a throwable without a cause is rethrown as it is.
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            try
            {
                ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6'))
                        .getDeclaredMethod("\u0971").invoke(sessionProvider);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
        }
        catch (Throwable e)
        {
            // sneakyThrow passes the throwable on unchanged, checked or not, even though
            // releaseService declares no exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Creates a connection to the Secure Element of the given configuration
     *
     * @param aConfiguration the SE configuration to connect with
     * @return the name of the SE to make a connection with
     * @throws SEException when the SE type is not available, already added or not recognized
     */
    public String addSEConnection(SEConfiguration aConfiguration) throws SEException
    {
        // Fails with IllegalStateException, not SEException, when requestService has not run.
        if (context==null) throw new IllegalStateException("Service is not yet requested. Call requestService() first!");
        // A type missing from the last supported-types computation, or any type before that
        // computation, fails with code 16.
        if ((supportedTypes==null) || (!supportedTypes.contains(aConfiguration.getType())))
        {
            throw new SEException("Secure Element is not available", 16);
        }
        boolean omapiDetected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            omapiDetected = isClassAvailable("android.se.omapi.SEService", "");
        }
        else
        {
            omapiDetected = isClassAvailable("org.simalliance.openmobileapi.SEService", "");
        }
        // Only types 1 and 2 get a reader name from SecureElementManager; any other type, or a
        // device without OMAPI, leaves seName empty.
        boolean usesOmapiReader = ((aConfiguration.getType()==1) || (aConfiguration.getType()==2));

        String seName = (usesOmapiReader && omapiDetected) ? SecureElementManager.getInstance().getReaderName(aConfiguration.getType()) : "";

        // A second configuration that resolves to the same reader name fails with code 18 and
        // leaves the first connection registered.
        boolean alreadyAdded = connectionsByName.containsKey(seName);
        if (alreadyAdded)
        {
            throw new SEException("SEConnection is already added!", 18);
        }
        final ISEConnection seConnection = SEConnectionFactory.create(seName, aConfiguration, context);
        // The empty-name check comes after create, so a connection may be built for an empty name
        // and then dropped by this throw, which also uses code 16.
        if ((seConnection==null) || (seName.equals("")))
        {
            throw new SEException("Secure Element type is not recognized", 16);
        }

        // Both maps are written together so getConfiguration can later find this connection's
        // configuration.
        connectionsByName.put(seName, seConnection);
        configurationsByConnection.put(seConnection, aConfiguration);
        return seName;
    }

    /**
     * Registers an already created connection under the given name
     * @param connection the connection to register
     * @param filterName the name to register the connection under
     * @return the name of the registered connection
     */
    public String addSEConnection(ISEConnection connection, String filterName) throws SEException
    {
        // Registers under a name chosen by the caller, without the service, type or
        // supported-types checks; no configuration is stored for it.
        String name = filterName;
        // A null or empty name throws IllegalArgumentException rather than SEException.
        if (TextUtils.isEmpty(name))
        {
            throw new IllegalArgumentException("Specify a name for this SE connection");
        }
        final boolean alreadyAdded = connectionsByName.containsKey(name);
        if (alreadyAdded)
        {
            throw new SEException("SEConnection is already added!", 18);
        }
        connectionsByName.put(name, connection);
        return name;
    }

    /**
     * Open a session of the "Wallet" type
     * @param seName the name of the associated Secure Element
     * @return a session for the given Secure Element
     */
    public SESession getSESession(String seName)
    {
        return getSESession(seName, "Wallet");
    }

    /**
     * Возвращает список всех подключений
     */
    public String[] getAllConnections()
    {
        // The array is sized to the map so toArray fills it in place; the order follows HashMap
        // iteration and is unspecified.
        String[] array = new String[connectionsByName.size()];
        Set<String> keys = connectionsByName.keySet();
        return keys.toArray(array);
    }

    /**
     * Open a session of the given type
     * @param seName the name of the associated Secure Element
     * @param aType the type of the session
     * @return a session for the given Secure Element
     */
    public SESession getSESession(String seName, String aType)
    {
        // the session provider class is resolved at runtime: fetch its instance, then ask it for the session
        try
        {
            // The same two-step reflective lookup as in releaseService, except that the first step
            // uses getMethod, which finds only public methods, and the second passes seName and
            // aType and casts the result to SESession.
            Object sessionProvider;
            try
            {
                sessionProvider = ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6'))
                        .getMethod("\u02cf").invoke(null);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            try
            {
                return (SESession) ((Class<?>) ClassResolver.resolveClass(48, 41, '\u3be6'))
                        .getDeclaredMethod("\u02ce", String.class, String.class).invoke(sessionProvider, seName, aType);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * Most paths answer through listener.onFinished with the type, a null second argument, a
     * status code and an empty payload; two paths instead hand the listener to the agent connector
     * or to EligibilityChecker.
     */
    public void checkEligibility(final int seConfigType, final String appId, final ISECheckEligibilityListener listener)
    {
        // If no SE of this type is present, status 0 is reported and nothing else is checked.
        if(!SecureElementManager.getInstance().isSecureElementPresent(seConfigType))
        {
            listener.onFinished(seConfigType, null, 0, TsmProxyPayload.emtpyJson());
            return;
        }
        String manufacturer = Build.MANUFACTURER;
        if (seConfigType == 2)
        {
            // For type 2 on devices whose Build.MANUFACTURER matches this name, the result comes
            // from the agent connector if the agent package is installed; otherwise it is status
            // -2.
            boolean samsung = "samsung".equalsIgnoreCase(manufacturer);
            if (samsung)
            {
                //eligibility checking for Samsung devices is performed through the SKMS Agent
                if (isSkmsAgentInstalled())
                {
                    final SkmsAgentConnector connector = SkmsAgentConnector.getInstance(context);
                    connector.checkEligibility(seConfigType, listener);
                }
                else
                {
                    listener.onFinished(seConfigType, null, -2, TsmProxyPayload.emtpyJson());
                    return;
                }
            }
            else
            {
                boolean huawei = "huawei".equalsIgnoreCase(manufacturer);
                // Example: a non-matching manufacturer without an SE operator ends here with 0;
                // the second named manufacturer without an operator passes this test and ends with
                // -6 below; any device with an operator goes to EligibilityChecker.
                if (!huawei && !EligibilityChecker.isSeOperatorAvailable())
                {
                    listener.onFinished(seConfigType, null, 0, TsmProxyPayload.emtpyJson());
                    return;
                }
                //eligibility checking for other devices is performed by EligibilityChecker
                if (EligibilityChecker.isSeOperatorAvailable())
                {
                    EligibilityChecker.getInstance(context).checkEligibilityAsync(seConfigType, appId, listener);
                }
                else
                {
                    listener.onFinished(seConfigType, null, -6, TsmProxyPayload.emtpyJson());
                }
            }
        }
        else
        {
            //other SE types are reported without further checking
            listener.onFinished(seConfigType, null, 1, TsmProxyPayload.emtpyJson());
        }
    }

    /**
     * An empty or unknown name throws without a code; a name that maps to null throws with code
     * 19.
     */
    ISEConnection findConnection(String seName) throws SEException
    {
        if (TextUtils.isEmpty(seName) || !connectionsByName.containsKey(seName))
        {
            throw new SEException("SEConnection not found");
        }
        final ISEConnection connection = connectionsByName.get(seName);
        if (connection==null)
        {
            throw new SEException("SE Connection not found", 19);
        }
        return connection;
    }

    /**
     * Returns null instead of throwing for connections registered by name or removed by
     * releaseService.
     */
    SEConfiguration getConfiguration(ISEConnection connection)
                                                                       throws SEException
    {
        return configurationsByConnection.get(connection);
    }

    /**
     * Replaces supportedTypes with a fresh list on each call, so earlier entries are dropped. Only
     * types 1 and 2 can appear, in that order; example: an SE present only for type 2 gives [2].
     */
    private int[] getSupportedTypes()
    {
        boolean omapiDetected;
        supportedTypes = new ArrayList<Integer>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            omapiDetected = isClassAvailable("android.se.omapi.SEService", "");
        }
        else
        {
            omapiDetected = isClassAvailable("org.simalliance.openmobileapi.SEService", "");
        }
        if (omapiDetected)
        {
            final SecureElementManager seService = SecureElementManager.getInstance();
            if (seService.isSecureElementPresent(1))
            {
                supportedTypes.add(1);
            }
            if (seService.isSecureElementPresent(2))
            {
                supportedTypes.add(2);
            }
        }
        // Copies the boxed list into the int array handed to notifyServiceReady.
        int[] supported = new int[supportedTypes.size()];
        int idx = 0;
        for (Integer aType : supportedTypes)
        {
            supported[idx] = aType;
            idx++;
        }
        return supported;
    }

    /**
     * Checks whether the specified class is loadable.
     * @param className name of the class to load
     * @param methodName name of a method to invoke on the class, or empty to skip the invocation
     * @return true in case the class can be loaded, false otherwise
     */
    private boolean isClassAvailable(String className, String methodName)
    {
        // Loads with this class's loader and initialize set to false, so no static initializer
        // runs; every call in this class passes an empty methodName, so only loadability is
        // tested.
        boolean result = false;
        final ClassLoader loader = this.getClass().getClassLoader();
        try
        {
            final Class<?> aClass = Class.forName(className, false, loader);
            if (!TextUtils.isEmpty(methodName))
            {
                Method method = aClass.getMethod(methodName);
                method.invoke(new Object());
            }
            result = true;
        }
        catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalArgumentException
                | IllegalAccessException
                | InvocationTargetException e) { }
        return result;
    }

    /**
     * Tests installation through PackageManager instead of class loading, where
     * NameNotFoundException means the package is absent; it reads context, so requestService must
     * have run.
     */
    private boolean isSkmsAgentInstalled()
    {
        boolean result;
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        try
        {
            pm.getPackageInfo("com.quavotix.android.agent", PackageManager.GET_ACTIVITIES);
            result = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            result = false;
        }
        return result;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the throwable passes through unchanged; the
        // declared RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
