package com.welrotec.tsh.provisioningclient.session;

import android.content.Context;

import com.welrotec.tsh.provisioningclient.agent.DeviceInfos;
import com.welrotec.tsh.provisioningclient.agent.DeviceInfosListener;
import com.welrotec.tsh.provisioningclient.certificates.RequestSender;
import com.welrotec.tsh.provisioningclient.tlv.SignedValue;
import com.welrotec.tsh.provisioningclient.tlv.TlvNode;
import com.welrotec.tsh.provisioningclient.json.JsonStateException;
import com.welrotec.tsh.provisioningclient.payload.NoOpTAManager;
import com.talnobex.components.thpagent.agent.LogLevel;
import com.talnobex.components.thpagent.agent.THPAgent;
import com.talnobex.components.thpagent.api.DeviceInfo;
import com.talnobex.components.thpagent.listener.GetDeviceInfoListener;

/**
 * Responsibilities:
 * - Implement TSH interface to collect device infos
 * - Encode device infos into TLV format
 */
public final class DeviceInfoCollector implements GetDeviceInfoListener {
    private  Context context;
    private  DeviceInfos deviceInfos;
    private  DeviceInfosListener listener;
    private  THPAgent agent;

    /**
     * Constructor
     *
     * @param context  Application Context
     * @param listener Callback to receive device infos
     */
    public DeviceInfoCollector(Context context, final DeviceInfosListener listener) {
        this.context = context;
        this.listener = listener;
        this.deviceInfos = new DeviceInfos();

        agent = new THPAgent(this.context);
        agent.setLogLevel(LogLevel.ERROR);

    }

    /**
     * Start TTH device info collector
     */
    public final void start() {
        // Init TSH using a NoOp TA manager
        agent.setTAManager(new NoOpTAManager());
        // Get device infos using callback onGetDeviceInfoCompleted
        agent.getDeviceInfo(this);
    }

    /**
     * Callback to listen for device infos
     *
     * @param deviceInfo Device info
     * @param throwable  Exception (may be null if successful)
     */
    @Override
    public final void onGetDeviceInfoCompleted(DeviceInfo deviceInfo, Throwable throwable) {
        // When deviceInfo is null or cannot be encoded, the throwable is not passed on, and the
        // listener still gets the DeviceInfos object with no type, ID or infos set.
        byte[] encoded = deviceInfo != null ? encodeDeviceInfo(deviceInfo) : new byte[0];
        if (encoded.length > 0) {
            deviceInfos.setType(DeviceInfos.Type.TLV);
            // The ID is the device ID string's own bytes in the platform charset, while the
            // manifest carries the same string parsed by hexToBytes, so the two byte forms differ.
            deviceInfos.setID(deviceInfo.getDeviceId().getBytes());
            deviceInfos.setInfos(encoded);
        }
        listener.onGetDeviceInfos(deviceInfos);
    }

    /**
     * Builds the TLV manifest from the device ID and four named attributes. The device ID is
     * passed through hexToBytes, and a null TMF implementation version string throws
     * NullPointerException, which the catch below does not handle.
     */
    public static byte[] encodeDeviceInfo(DeviceInfo deviceInfo) {
        // Stays empty if encoding throws JsonStateException, so callers get a zero-length array,
        // never null.
        byte signResult[] = new byte[0];

        try {
            TlvNode manifest;
            // The order of the chained calls fixes the byte layout of the manifest, so reordering
            // them changes the encoding.
            manifest = TlvNode.create(new SignedValue(112))
                    //The following is a sequence of sequence
                    .addChild(TlvNode.create(new SignedValue(109))
                            //Devices
                            .append(new SignedValue(12))
                            //DeviceID:Deviceid
                            .addValue(new SignedValue(0x43), RequestSender.hexToBytes(deviceInfo.getDeviceId())) //**DEVICE ID
                            //DeviceCategory
                            .append(new SignedValue(12))
                            //DeviceData
                            .append(new SignedValue(0x12)))

                    //Applications
                    .append(new SignedValue(111));

            {
                //Application 1
                manifest = manifest
                        .addValue(new SignedValue(0x02), new byte[]{0x01})
                        .append(new SignedValue(48));
                //Attributes
                TlvNode att1 =
                        //Attribute-Sequence
                        TlvNode.create(new SignedValue(161))
                                //Attribute 1
                                .addChild(TlvNode.create(new SignedValue(106))
                                        //AttributeKey
                                        .addValue(new SignedValue(0x13),
                                                new String("TMFImplementationVersion").getBytes())
                                        //ValueChoice
                                        .addValue(new SignedValue(0x0C), deviceInfo.getTMFImplementationVersion().getBytes())
                                )
                                //Attribute 2
                                .addChild(TlvNode.create(new SignedValue(106))

                                        .addValue(new SignedValue(0x13),
                                                new String("TMFImplementationVersionNumber").getBytes())
                                        .addValue(new SignedValue(0x02),
                                                RequestSender.intToBytes(deviceInfo.getTMFImplementationVersionNumber(), 3))
                                )
                                //Attribute 3
                                .addChild(TlvNode.create(new SignedValue(106))
                                        .addValue(new SignedValue(0x13),
                                                new String("TrustedOSApiLevel").getBytes())
                                        .addValue(new SignedValue(0x02),
                                                RequestSender.intToBytes(deviceInfo.getTrustedOSAPILevel(), 1))
                                )
                                ;
                //Attribute4
                att1 = att1.addChild(TlvNode.create(new SignedValue(106))
                        .addValue(new SignedValue(0x13),
                                new String("TUISupportedFlag").getBytes())
                        .addValue(new SignedValue(0x01),
                                (byte) (deviceInfo.isTUISupported() ? 0x01 : 0x00)));

                // The attribute sequence is added only after the application entry's fields, and
                // each builder result is assigned back before toBytes is called.
                manifest = manifest
                        //This is a sequence
                        //DeviceList
                        .addChild(att1)
                        //ExtentionList
                        .append(new SignedValue(0x0C));
            }

            // Encodes the whole tree at once, so any JsonStateException from the builder calls
            // above also lands in the catch below.
            signResult = manifest.toBytes();

        } catch (JsonStateException e) {
            e.printStackTrace();
        }
        return signResult;
    }
}
