package com.calnelio.tsm.secureElementLayer.omapiwrapper;

import android.content.Context;

import com.calnelio.tsm.secureElementLayer.omapiimpl.OmapiReader;

/**
 * The Open Mobile API service, as the SE layer sees it: binds the platform service and wraps its
 * readers.
 */
public class SEService {

    /**
     * Told when the service is bound.
     */
    public interface OnConnectedListener {
        void onConnected();
    }

    /**
     * Told with the service once it is bound.
     */
    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private final org.simalliance.openmobileapi.SEService service;

    public SEService(Context context, final OnConnectedListener listener) {
        this.service = new org.simalliance.openmobileapi.SEService(context,
                new org.simalliance.openmobileapi.SEService.CallBack() {
                    @Override
                    public void serviceConnected(org.simalliance.openmobileapi.SEService s) {
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                });
    }

    public Reader[] getReaders() {
        org.simalliance.openmobileapi.Reader[] platformReaders = service.getReaders();
        Reader[] readers = new Reader[platformReaders.length];
        for (int i = 0; i < platformReaders.length; i++) {
            readers[i] = new OmapiReader(this, platformReaders[i]);
        }
        return readers;
    }

    public String getVersion() {
        return service.getVersion();
    }

    public boolean isConnected() {
        return service.isConnected();
    }

    public void shutdown() {
        service.shutdown();
    }
}
