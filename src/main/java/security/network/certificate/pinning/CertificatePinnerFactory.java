package security.network.certificate.pinning;

import okhttp3.CertificatePinner;

/**
 * The certificate pinner of the app's HTTP clients. No pins are configured for this build, so
 * every host is checked by the platform's trust store alone.
 */
public final class CertificatePinnerFactory {

    private CertificatePinnerFactory() {
    }

    public static CertificatePinner create() {
        return new CertificatePinner.Builder().build();
    }
}
