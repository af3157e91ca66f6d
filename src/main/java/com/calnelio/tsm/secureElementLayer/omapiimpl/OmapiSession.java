package com.calnelio.tsm.secureElementLayer.omapiimpl;

import android.util.Log;

import com.calnelio.tsm.secureElementLayer.omapiwrapper.Channel;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.Reader;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.Session;

import java.io.IOException;

/**
 * Technology agnostic implementation of Session : 1:1 with OMAPI Session.
 * Refer to OMAPI documentation for implementation details.
 *
 */
public class OmapiSession extends Session {
    private final static String TAG = "com.calnelio.tsm.secureElementLayer.d.\u02cb";
    private Reader reader;
    private org.simalliance.openmobileapi.Session session;

    /**
     * The log line dereferences the session, so a null OMAPI session fails here with
     * NullPointerException.
     */
    OmapiSession(Reader reader,org.simalliance.openmobileapi.Session session){
        this.reader=reader;
        this.session=session;
        Log.d(TAG,"Session: "+session.getClass() + " ["+session+"]");
    }
        @Override
        public void close() {
            session.close();
        }

        @Override
        public void closeChannels() {
            session.closeChannels();
        }

        @Override
        public byte[] getATR() {
            return session.getATR();
        }

        /**
         * Returns the wrapper reader, not the OMAPI one.
         */
        @Override
        public Reader getReader() {
            return reader;
        }

        @Override
        public boolean isClosed() {
            return session.isClosed();
        }

        /**
         * Each open method wraps the OMAPI channel with this wrapper as its session. If the OMAPI
         * call returns null, null is passed on, so the caller can handle it.
         */
        @Override
        public Channel openBasicChannel(byte[] aid) throws IOException {
            return wrap(session.openBasicChannel(aid));
        }

        /**
         * P2 is forwarded unchanged to the OMAPI call.
         */
        @Override
        public Channel openBasicChannel(byte[] aid, byte P2) throws IOException {
            return wrap(session.openBasicChannel(aid,P2));
        }

        @Override
        public Channel openLogicalChannel(byte[] aid, byte P2) throws IOException {
            return wrap(session.openLogicalChannel(aid,P2));
        }

        @Override
        public Channel openLogicalChannel(byte[] aid) throws IOException {
            return wrap(session.openLogicalChannel(aid));
        }

        private Channel wrap(org.simalliance.openmobileapi.Channel channel) {
            return channel == null ? null : new OmapiChannel(this, channel);
        }
    }
