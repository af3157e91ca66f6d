// Stand-in for the phone's secure elements (eSE and SIM): an in-memory card that holds applets and answers APDUs.
package devicestub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * In-memory secure elements. Each element has a name ("eSE1", "SIM1"), a CPLC and a set of
 * applets keyed by AID. An applet keeps data objects written with PUT DATA and returns them with
 * GET DATA. SELECT by AID answers 9000 with an FCI, or 6A82 when no such applet is installed.
 */
public final class SecureElementSimulator {

    public static final String ISD_AID = "A000000151000000";

    /** One installed applet and the data objects it stores, by two-byte tag. */
    public static final class Applet {
        final String aid;
        final Map<Integer, byte[]> data = new LinkedHashMap<Integer, byte[]>();

        Applet(String aid) {
            this.aid = aid;
        }

        public String getAid() {
            return aid;
        }
    }

    /** One secure element. */
    public static final class Element {
        final String name;
        final byte[] cplc;
        final Map<String, Applet> applets = new LinkedHashMap<String, Applet>();
        boolean present = true;

        Element(String name, byte[] cplc) {
            this.name = name;
            this.cplc = cplc;
            applets.put(ISD_AID, new Applet(ISD_AID));
        }

        public String getName() {
            return name;
        }

        public byte[] getAtr() {
            return new byte[] { 0x3B, (byte) 0x8A, (byte) 0x80, 0x01 };
        }

        public boolean isPresent() {
            return present;
        }

        /** Answers one APDU sent on a channel on which applet is selected (null: none). */
        public synchronized byte[] process(Applet[] selected, byte[] apdu) {
            if (apdu == null || apdu.length < 4) {
                return sw(0x6700);
            }
            int ins = apdu[1] & 0xFF;
            int p1 = apdu[2] & 0xFF;
            int p2 = apdu[3] & 0xFF;
            byte[] body = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF))) : new byte[0];
            if (ins == 0xA4 && p1 == 0x04) {
                Applet applet = applets.get(hex(body));
                if (applet == null) {
                    return sw(0x6A82);
                }
                selected[0] = applet;
                return concat(fci(body), sw(0x9000));
            }
            if (selected[0] == null) {
                return sw(0x6985);
            }
            int tag = (p1 << 8) | p2;
            switch (ins) {
                case 0xCA:
                    if (selected[0].aid.equals(ISD_AID) && tag == 0x9F7F) {
                        return concat(new byte[] { (byte) 0x9F, 0x7F, (byte) cplc.length }, cplc, sw(0x9000));
                    }
                    byte[] value = selected[0].data.get(tag);
                    return value == null ? sw(0x6A88) : concat(value, sw(0x9000));
                case 0xDA:
                    selected[0].data.put(tag, body);
                    return sw(0x9000);
                default:
                    return sw(0x6D00);
            }
        }

        public synchronized boolean hasApplet(String aid) {
            return applets.containsKey(aid.toUpperCase(Locale.ROOT));
        }

        public synchronized void installApplet(String aid) {
            String key = aid.toUpperCase(Locale.ROOT);
            if (!applets.containsKey(key)) {
                applets.put(key, new Applet(key));
            }
        }

        public synchronized void removeApplet(String aid) {
            applets.remove(aid.toUpperCase(Locale.ROOT));
        }

        public byte[] getCplc() {
            return cplc.clone();
        }

        public String getCplcHex() {
            return hex(cplc);
        }
    }

    private static final List<Element> ELEMENTS = new ArrayList<Element>();

    static {
        reset();
    }

    private SecureElementSimulator() {
    }

    /** Puts the elements back to their first state: an eSE and a SIM with only their ISD. */
    public static synchronized void reset() {
        ELEMENTS.clear();
        ELEMENTS.add(new Element("eSE1", cplc(0x4790, 0x0001)));
        ELEMENTS.add(new Element("SIM1", cplc(0x4180, 0x0002)));
    }

    public static synchronized List<Element> elements() {
        return new ArrayList<Element>(ELEMENTS);
    }

    public static synchronized Element get(String name) {
        for (Element e : ELEMENTS) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    private static byte[] cplc(int icType, int serial) {
        byte[] c = new byte[42];
        c[0] = 0x47;
        c[1] = (byte) 0x90;
        c[2] = (byte) (icType >> 8);
        c[3] = (byte) icType;
        c[15] = (byte) (serial >> 8);
        c[16] = (byte) serial;
        return c;
    }

    static byte[] fci(byte[] aid) {
        return concat(new byte[] { 0x6F, (byte) (aid.length + 2), (byte) 0x84, (byte) aid.length }, aid);
    }

    public static byte[] sw(int sw) {
        return new byte[] { (byte) (sw >> 8), (byte) sw };
    }

    static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int off = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, off, p.length);
            off += p.length;
        }
        return out;
    }

    public static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
