/*
 * Wraps another SSLSocketFactory so that the cipher-suite lists it reports, and every socket it
 * hands out, are cut down to the fixed allowedCipherSuites list. Each createSocket overload lets
 * the delegate build the socket, then passes it through restrictSocket before returning it.
 * restrictSocket uses retainAllowedCiphers for the suites and filterProtocols for the protocol
 * versions. The delegate must produce SSLSocket instances, since restrictSocket casts to that
 * type. All instances share two static counters that every method rewrites.
 */
package com.welrotec.tsh.provisioningclient.certificates;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * {@link SSLSocketFactory} wrapper that limits sockets to the allowed cipher suites,
 * removes SSLv3 when more than one protocol is supported, and removes TLS 1.0 and 1.1
 * when TLS 1.2 is available.
 */
final class TlsCipherSocketFactory extends SSLSocketFactory {


    /**
     * The delegate is stored without a null check, so a null factory makes every later method fail
     * with NullPointerException.
     */
    public TlsCipherSocketFactory(final SSLSocketFactory sf) {
        this.delegate = sf;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        int next = sequenceMirror + 35 - 1;
        int previous = ((next | -1) << 1) - ~next;
        sequence = previous % 128;
        // Both arms compute the same list: the delegate's default suites, kept in the delegate's
        // order, minus any suite not in allowedCipherSuites. A listed suite the delegate does not
        // offer is never added.
        final String[] suites = previous % 2 != 0 ? retainAllowedCiphers(delegate.getDefaultCipherSuites())
                : retainAllowedCiphers(delegate.getDefaultCipherSuites());
        int mirror = sequenceMirror;
        int low = mirror & 29;
        int updated = low - ~-((mirror ^ 29) | low) - 1;
        sequence = updated % 128;
        return suites;
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        int current = sequence;
        int next = ((current | 62) << 1) - (current ^ 62) - 1;
        sequenceMirror = next % 128;
        // As in getDefaultCipherSuites, both arms give the same result, here built from the
        // delegate's full supported list rather than its defaults.
        final String[] suites = next % 2 == 0 ? retainAllowedCiphers(delegate.getSupportedCipherSuites()) :
                retainAllowedCiphers(delegate.getSupportedCipherSuites());
        current = sequence;
        int updated = (((current ^ 45) | (current & 45)) << 1) - ((~current & 45) | (current & ~45));
        sequenceMirror = updated % 128;
        if (updated % 2 != 0) {
            ((TlsCipherSocketFactory) null).superHashCode();
        }
        return suites;
    }

    @Override
    public final Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
        int mirror = sequenceMirror;
        sequence = ((((mirror ^ 75) | (mirror & 75)) << 1) - ~-((~mirror & 75) | (mirror & ~75)) - 1) % 128;
        // The delegate layers TLS over the existing socket and receives autoClose unchanged, so
        // closing the returned socket closes s only when autoClose is true.
        final Socket ssl = delegate.createSocket(s, host, port, autoClose);
        // Restriction happens before the socket is returned, so the caller gets it before any
        // handshake starts and only the filtered suites and protocols can be negotiated.
        restrictSocket(ssl);
        mirror = sequenceMirror;
        sequence = ((mirror & 107) + (mirror | 107)) % 128;
        return ssl;
    }

    @Override
    public final Socket createSocket(final String host, final int port) throws IOException {
        int mirror = sequenceMirror;
        sequence = ((mirror ^ 79) + ((mirror & 79) << 1)) % 128;
        // Same create-then-restrict pattern as the other overloads; connection failures from the
        // delegate propagate as IOException before any filtering.
        final Socket ssl = delegate.createSocket(host, port);
        restrictSocket(ssl);
        int current = sequence;
        sequenceMirror = ((current & 55) - ~(current | 55) - 1) % 128;
        return ssl;
    }

    @Override
    public final Socket createSocket(final InetAddress host, final int port) throws IOException {
        int current = sequence;
        int low = current & 47;
        int next = ((current | 47) & ~low) - ~(low << 1) - 1;
        sequenceMirror = next % 128;
        if (next % 2 != 0) {
            final Socket ssl = delegate.createSocket(host, port);
            restrictSocket(ssl);
            ((TlsCipherSocketFactory) null).superHashCode();
            return ssl;
        }
        // Whichever branch runs, the socket is restricted before it is returned.
        final Socket ssl = delegate.createSocket(host, port);
        restrictSocket(ssl);
        return ssl;
    }

    @Override
    public final Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        int mirror = sequenceMirror;
        sequence = (((mirror | 61) << 1) - (mirror ^ 61)) % 128;
        // The local address and port are passed through untouched; only the TLS settings are
        // changed afterwards.
        final Socket ssl = delegate.createSocket(host, port, localHost, localPort);
        restrictSocket(ssl);
        mirror = sequenceMirror;
        int low = mirror & 75;
        int high = (mirror | 75) & ~low;
        int doubled = low << 1;
        sequence = (((high | doubled) << 1) - (high ^ doubled)) % 128;
        return ssl;
    }

    @Override
    public final Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        int mirror = sequenceMirror;
        int low = mirror & 27;
        int high = (mirror ^ 27) | low;
        sequence = ((low & high) + (high | low)) % 128;
        // The InetAddress variant follows the same order: the delegate connects first, then
        // restrictSocket narrows the settings.
        final Socket ssl = delegate.createSocket(address, port, localAddress, localPort);
        restrictSocket(ssl);
        mirror = sequenceMirror;
        int xored = mirror ^ 75;
        int doubled = (mirror & 75) << 1;
        sequence = ((xored ^ doubled) + ((doubled & xored) << 1)) % 128;
        return ssl;
    }

    /**
     * Casts without checking, so a non-SSLSocket from the delegate causes ClassCastException.
     * Cipher suites are filtered from the socket's enabled set, so a suite the delegate left
     * disabled stays disabled. Protocols are filtered from the supported set, so a version the
     * socket supports but had disabled becomes enabled if it survives filterProtocols. If no
     * enabled suite is on the list, the socket is left with an empty suite array.
     */
    private static void restrictSocket(final Socket s) {
        int current = sequence;
        int sum = (current & 116) + (current | 116);
        int next = ((sum | -1) << 1) - ~sum;
        sequenceMirror = next % 128;
        if (next % 2 != 0)
        {
            ((SSLSocket) s).setEnabledCipherSuites(retainAllowedCiphers(((SSLSocket) s).getEnabledCipherSuites()));
            ((SSLSocket) s).setEnabledProtocols(filterProtocols(((SSLSocket) s).getSupportedProtocols()));
        } else
        {
            ((SSLSocket) s).setEnabledCipherSuites(retainAllowedCiphers(((SSLSocket) s).getEnabledCipherSuites()));
            ((SSLSocket) s).setEnabledProtocols(filterProtocols(((SSLSocket) s).getSupportedProtocols()));
        }
        int mirror = sequenceMirror;
        int xored = mirror ^ 83;
        int doubled = ((mirror & 83) | xored) << 1;
        int negated = -xored;
        sequence = ((doubled & negated) + (doubled | negated)) % 128;
    }

    private static String[] retainAllowedCiphers(final String[] supportedCiphers) {
        // The array is copied into a LinkedList because Arrays.asList is fixed-size and retainAll
        // must remove elements from it.
        final List<String> filteredSupportedCiphers = new LinkedList<>(Arrays.asList(supportedCiphers));
        // Matching is exact, case-sensitive string equality, and input order and duplicates are
        // kept. For example, [A, X, B] with only A and B allowed becomes [A, B].
        filteredSupportedCiphers.retainAll(allowedCipherSuites);
        final String[] result = filteredSupportedCiphers.toArray(new String[filteredSupportedCiphers.size()]);
        int mirror = sequenceMirror;
        int low = mirror & 103;
        int high = (mirror | 103) & ~low;
        int doubled = low << 1;
        sequence = (((high | doubled) << 1) - (high ^ doubled)) % 128;
        return result;
    }

    private static String[] filterProtocols(final String[] supportedProtocols) {
        // The array is copied into an ArrayList because the fixed-size view from Arrays.asList
        // would reject remove.
        final List<String> filteredSupportedProtocols = new ArrayList<>(Arrays.asList(supportedProtocols));
        // A single-entry list is returned untouched, even if it is SSLv3, so this step never
        // leaves a socket with zero protocols. For example, [SSLv3, TLSv1, TLSv1.1, TLSv1.2,
        // TLSv1.3] becomes [TLSv1.2, TLSv1.3]. [SSLv3, TLSv1] becomes [TLSv1].
        if (filteredSupportedProtocols.size() > 1)
        {
            int current = sequence;
            int xored = current ^ 23;
            int doubled = (current & 23) << 1;
            int next = ((xored | doubled) << 1) - (doubled ^ xored);
            sequenceMirror = next % 128;
            // These are List.remove(Object) calls, which drop only the first equal entry and do
            // nothing when the name is absent.
            filteredSupportedProtocols.remove("SSLv3");
            // TLS 1.0 and 1.1 are dropped only when TLSv1.2 is in the list, so a socket without
            // TLSv1.2 keeps its older versions.
            if (filteredSupportedProtocols.contains("TLSv1.2"))
            {
                filteredSupportedProtocols.remove("TLSv1");
                filteredSupportedProtocols.remove("TLSv1.1");
            }
            if (next % 2 != 0)
            {
                ((TlsCipherSocketFactory) null).superHashCode();
            }
        }
        // The array keeps the supported-protocol order, minus the removed names.
        final String[] result = filteredSupportedProtocols.toArray(new String[filteredSupportedProtocols.size()]);
        int mirror = sequenceMirror;
        sequence = (((mirror | 39) << 1) - ((~mirror & 39) | (mirror & ~39))) % 128;
        return result;
    }

    /**
     * Only ever called on a null reference, so every call throws {@link NullPointerException}.
     */
    private int superHashCode() {
        return super.hashCode();
    }

    // Call counters; some methods branch on their parity
    private static int sequence = 1;
    /**
     * Starts at 108. With sequence at 1, (1|107)<<1 is 214 and 1^107 is 106, so the expression
     * gives 214 - 106 = 108, which % 128 leaves unchanged.
     */
    private static int sequenceMirror = (((sequence | 107) << 1) - (sequence ^ 107)) % 128;
    /**
     * The source of every socket and suite list; this class only narrows what the delegate
     * provides.
     */
    private final SSLSocketFactory delegate;
    /**
     * Used only as the argument to retainAll, so names must match the provider's spelling exactly.
     * A suite missing here can never be enabled through this factory.
     */
    private static final List<String> allowedCipherSuites = Arrays.asList(
            "TLS_RSA_WITH_AES_128_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_CAMELLIA_128_CBC_SHA",
            "TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA",
            "TLS_RSA_WITH_CAMELLIA_256_CBC_SHA",
            "TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_RSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_RSA_WITH_CAMELLIA_256_CBC_SHA256",
            "TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA256",
            "TLS_ECDHE_ECDSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_ECDHE_ECDSA_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_ECDHE_RSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_ECDHE_RSA_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_RSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_RSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_CAMELLIA_256_GCM_SHA384"
    );
}
