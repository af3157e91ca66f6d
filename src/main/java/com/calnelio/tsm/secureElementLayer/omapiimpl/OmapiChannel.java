package com.calnelio.tsm.secureElementLayer.omapiimpl;

import android.util.Log;

import com.calnelio.tsm.secureElementLayer.omapiwrapper.Channel;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.Session;

import java.io.IOException;

/**
 * Technology agnostic channel : 1:1 with OMAPI Channel.
 * Refer to OMAPI documentation for implementation details.
 *
 */
public class OmapiChannel extends Channel {
    private final static String TAG = "com.calnelio.tsm.secureElementLayer.d.iF";
    private Session session;
    private org.simalliance.openmobileapi.Channel channel;

    /**
     * Package-private, so channels are built from OmapiSession's open methods, which pass a null
     * OMAPI channel on instead of building one here.
     */
    OmapiChannel(Session tech_session,org.simalliance.openmobileapi.Channel channel){
        this.session=tech_session;
        this.channel=channel;
        Log.d(TAG,"Channel: "+channel.getClass() + " ["+channel+"]");
    }
        @Override
        public void close() {
            channel.close();
        }

        @Override
        public byte[] getSelectResponse() {
            return channel.getSelectResponse();
        }

        @Override
        public Session getSession() {
            return session;
        }

        @Override
        public boolean isBasicChannel() {
            return channel.isBasicChannel();
        }

        /**
         * Inverts the OMAPI isClosed flag, since the wrapper keeps no open state of its own.
         */
        @Override
        public boolean isOpen() {
            return !channel.isClosed();
        }

        @Override
        public boolean selectNext() throws IOException {
            return channel.selectNext();
        }

        @Override
        public byte[] transmit(byte[] apdu) throws IOException {
            return channel.transmit(apdu);
        }
    }
