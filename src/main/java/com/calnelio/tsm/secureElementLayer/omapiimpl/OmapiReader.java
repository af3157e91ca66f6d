/*
 * Adapts an OMAPI reader to the Reader wrapper type, forwarding each call to the held OMAPI
 * reader. Opened sessions are wrapped in OmapiSession with this adapter as their reader. The
 * SEService given at construction is only stored and returned.
 */
package com.calnelio.tsm.secureElementLayer.omapiimpl;

import android.util.Log;

import com.calnelio.tsm.secureElementLayer.omapiwrapper.Reader;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.SEService;
import com.calnelio.tsm.secureElementLayer.omapiwrapper.Session;

import java.io.IOException;

/**
 * Technology agnostic implementation of Reader : 1:1 with OMAPI Reader.
 * Refer to OMAPI documentation for implementation details.
 *
 */
public class OmapiReader extends Reader {
    private final static String TAG = "com.calnelio.tsm.secureElementLayer.d.\u02ca";
    /**
     * The OMAPI reader that receives every forwarded call.
     */
    private org.simalliance.openmobileapi.Reader reader;
    /**
     * Returned by getSEService and not used otherwise.
     */
    private SEService service;

    public OmapiReader(SEService serv,org.simalliance.openmobileapi.Reader reader){
        this.service=serv;
        this.reader=reader;
        // reader.getClass() is called eagerly, so a null OMAPI reader fails here during
        // construction.
        Log.d(TAG,"Reader: "+reader.getClass() + " ["+reader+"]");
    }

    @Override
    public void closeSessions(){
        reader.closeSessions();
    }


    @Override
    public String getName(){
        return reader.getName();
    }

    @Override
    public SEService getSEService(){
        return service;
    }

     @Override
     public boolean isSecureElementPresent(){
         return reader.isSecureElementPresent();
     }

     @Override
     public Session openSession() throws IOException {
         // An IOException from the OMAPI call passes straight through. The session's getReader
         // returns this adapter, not the OMAPI reader.
         return new OmapiSession(this,reader.openSession());
     }

}
