package com.welrotec.tsh.provisioningclient.agent;

/**
 * Device infos collected by an agent: the device id and the encoded infos, with the type of the
 * encoding.
 */
public class DeviceInfos {

    /**
     * Encoding of the infos.
     */
    public enum Type {
        TLV
    }

    private Type type;
    private byte[] id;
    private byte[] infos;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public byte[] getID() {
        return id;
    }

    public void setID(byte[] id) {
        this.id = id;
    }

    public byte[] getInfos() {
        return infos;
    }

    public void setInfos(byte[] infos) {
        this.infos = infos;
    }
}
