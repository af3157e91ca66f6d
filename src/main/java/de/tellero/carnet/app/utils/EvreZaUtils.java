/*
 * Helpers used by digital-key code: they map a Locale to an integer language id, open a raw
 * resource stream for an integer asset id, read a warranty-bit system property through reflection,
 * build an initial APDU byte array, and check the current session user's role on a key. The
 * language map is filled once in the static block, and the reflected SystemProperties class is
 * looked up once when the class loads. createInitialAPDU chains stringToHex, sha256 and
 * fillHexStringWithZeroes to build one hex string, then turns it into bytes with
 * hexStringToByteArray.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.state.SessionContext;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Basic Digital key utils
 */
public final class EvreZaUtils
{
    /**
     * Looked up once at class load; if the class is absent this stays null, so every getProp call
     * returns null and isKnoxBitChecked returns false.
     */
    private static final Class<?> systemProperties = getSystemPropertiesClass();

    /**
     * Written only in the static block below and only read afterwards, by mapCurrentLocale.
     */
    private static final Map<String, Integer> langIdMap = new HashMap<>();

    /**
     * Where a language has both an ISO 639-2 bibliographic and a terminology code, both are mapped
     * to the same id (for example "ger" and "deu" both give 1001), so either form of code
     * resolves.
     */
    static
    {
        langIdMap.put("ger", 1001);
        langIdMap.put("deu", 1001);
        langIdMap.put("eng", 1002);
        langIdMap.put("fre", 1004);
        langIdMap.put("fra", 1004);
        langIdMap.put("ita", 1005);
        langIdMap.put("spa", 1006);
        langIdMap.put("dut", 1007);
        langIdMap.put("nld", 1007);
        langIdMap.put("cze", 1008);
        langIdMap.put("ces", 1008);
        langIdMap.put("por", 1009);
        langIdMap.put("swe", 1010);
        langIdMap.put("tur", 1011);
        langIdMap.put("rus", 1012);
        langIdMap.put("pol", 1019);
        langIdMap.put("nob", 1020);
        langIdMap.put("nor", 1020);
        langIdMap.put("bos", 1021);
        langIdMap.put("dan", 1022);
        langIdMap.put("fin", 1023);
        langIdMap.put("gre", 1024);
        langIdMap.put("ell", 1024);
        langIdMap.put("hrv", 1025);
        langIdMap.put("rum", 1026);
        langIdMap.put("ron", 1026);
        langIdMap.put("srp", 1027);
        langIdMap.put("slo", 1028);
        langIdMap.put("slk", 1028);
        langIdMap.put("slv", 1029);
        langIdMap.put("hun", 1030);
        langIdMap.put("bul", 1031);
        langIdMap.put("lit", 1032);
        langIdMap.put("ukr", 1033);
        langIdMap.put("lav", 1034);
        langIdMap.put("est", 1035);
        langIdMap.put("alb", 1036);
        langIdMap.put("sqi", 1036);
        langIdMap.put("ice", 1037);
        langIdMap.put("isl", 1037);
        langIdMap.put("mac", 1038);
        langIdMap.put("mkd", 1038);
    }

    public static int mapCurrentLocale(Locale locale)
    {
        // Example: Locale.GERMAN gives "deu" and returns 1001; a code missing from the map, such
        // as "jpn", or the empty string from a locale with no language, falls back to 1002, the id
        // also mapped to "eng".
        Integer iso3LangId = langIdMap.get(locale.getISO3Language());
        return iso3LangId == null ? 1002 : iso3LangId;
    }

    public static InputStream getAssetStream(Context context, int id)
    {
        // Each listed id opens one fixed raw resource, and the caller owns and must close the
        // returned stream; for example, 66 opens vw_close_2x. Ids not listed here, such as 1 to 4
        // or 9 to 48, return null, so callers must handle null.
        switch (id)
        {
            case 5:
                return context.getResources().openRawResource(R.raw.vw_head_car_ui_regular);
            case 6:
                return context.getResources().openRawResource(R.raw.vw_text_car_ui_bold);
            case 7:
                return context.getResources().openRawResource(R.raw.vw_text_car_ui_light);
            case 8:
                return context.getResources().openRawResource(R.raw.vw_text_car_ui_regular);
            case 49:
                return context.getResources().openRawResource(R.raw.vw_style01_hdpi_btn_standard_left);
            case 50:
                return context.getResources().openRawResource(R.raw.vw_style01_hdpi_btn_standard_middle);
            case 51:
                return context.getResources().openRawResource(R.raw.vw_style01_hdpi_btn_standard_right);
            case 52:
                return context.getResources().openRawResource(R.raw.vw_style01_hdpi_icn_close_02_c03);
            case 53:
                return context.getResources().openRawResource(R.raw.vw_style01_xhdpi_btn_standard_left);
            case 54:
                return context.getResources().openRawResource(R.raw.vw_style01_xhdpi_btn_standard_middle);
            case 55:
                return context.getResources().openRawResource(R.raw.vw_style01_xhdpi_btn_standard_right);
            case 56:
                return context.getResources().openRawResource(R.raw.vw_style01_xhdpi_icn_close_02_c03);
            case 57:
                return context.getResources().openRawResource(R.raw.vw_style01_xxhdpi_btn_standard_left);
            case 58:
                return context.getResources().openRawResource(R.raw.vw_style01_xxhdpi_btn_standard_middle);
            case 59:
                return context.getResources().openRawResource(R.raw.vw_style01_xxhdpi_btn_standard_right);
            case 60:
                return context.getResources().openRawResource(R.raw.vw_style01_xxhdpi_icn_close_02_c03);
            case 61:
                return context.getResources().openRawResource(R.raw.vw_style01_xxxhdpi_btn_standard_left);
            case 62:
                return context.getResources().openRawResource(R.raw.vw_style01_xxxhdpi_btn_standard_middle);
            case 63:
                return context.getResources().openRawResource(R.raw.vw_style01_xxxhdpi_btn_standard_right);
            case 64:
                return context.getResources().openRawResource(R.raw.vw_style01_xxxhdpi_icn_close_02_c03);
            case 65:
                return context.getResources().openRawResource(R.raw.vw_close_1x);
            case 66:
                return context.getResources().openRawResource(R.raw.vw_close_2x);
            case 67:
                return context.getResources().openRawResource(R.raw.vw_close_3x);
            case 68:
                return context.getResources().openRawResource(R.raw.vw_close_4x);
            case 69:
                return context.getResources().openRawResource(R.raw.vw_send_1x_left);
            case 70:
                return context.getResources().openRawResource(R.raw.vw_send_1x_middle);
            case 71:
                return context.getResources().openRawResource(R.raw.vw_send_1x_right);
            case 72:
                return context.getResources().openRawResource(R.raw.vw_send_2x_left);
            case 73:
                return context.getResources().openRawResource(R.raw.vw_send_2x_middle);
            case 74:
                return context.getResources().openRawResource(R.raw.vw_send_2x_right);
            case 75:
                return context.getResources().openRawResource(R.raw.vw_send_3x_left);
            case 76:
                return context.getResources().openRawResource(R.raw.vw_send_3x_middle);
            case 77:
                return context.getResources().openRawResource(R.raw.vw_send_3x_right);
            case 78:
                return context.getResources().openRawResource(R.raw.vw_send_4x_left);
            case 79:
                return context.getResources().openRawResource(R.raw.vw_send_4x_middle);
            case 80:
                return context.getResources().openRawResource(R.raw.vw_send_4x_right);
            // Id 0 returns null like the default case, but it also logs an error first.
            case 0:
                L.e("Missing jp font required!");
                return null;
            default:
                return null;
        }
    }

    /**
     * Check samsung knox status
     */
    public static boolean isKnoxBitChecked()
    {
        // The boot-time property is read first, and the second property is tried only when the
        // first is null or empty.
        String knox_bit = getProp("ro.boot.warranty_bit");
        if (TextUtils.isEmpty(knox_bit))
        {
            knox_bit = getProp("ro.warranty_bit");
        }
        if (TextUtils.isEmpty(knox_bit))
        {
            return false;
        }
        // Bare values get a "0x" prefix so that Byte.decode parses them as hex; for example, "1"
        // becomes "0x1", decodes to 1 and returns true, while "0" becomes "0x0" and returns false.
        if (!knox_bit.startsWith("0x") || "0".equals(knox_bit) || "1".equals(knox_bit))
        {
            knox_bit = String.format("0x%s", knox_bit);
        }
        try
        {
            // Byte.decode rejects values above 0x7F and any non-hex text with a
            // NumberFormatException, so for example "0x1FF" ends in the catch below and returns
            // false.
            return Byte.decode(knox_bit) > 0;
        }
        catch (NumberFormatException e)
        {
            L.e(e);
        }
        return false;
    }

    private static String getProp(String propName)
    {
        try
        {
            // Calls the static get(String) by reflection, so the receiver is null; if the class
            // lookup failed, the null field makes this throw, and the catch turns that into a null
            // return.
            return (String) systemProperties
                    .getMethod("get", String.class)
                    .invoke(null, propName);
        }
        catch (Exception e)
        {
            L.e("Method get not found");
        }
        return null;
    }

    private static Class<?> getSystemPropertiesClass()
    {
        try
        {
            return Class.forName("android.os.SystemProperties");
        }
        catch (ClassNotFoundException e)
        {
            L.e("Class android.os.SystemProperties not found");
            return null;
        }
    }

    /**
     * The result is the fixed 10-byte prefix, then one byte per VIN character, 32 bytes of SHA-256
     * over the user id, 8 bytes of counter, and a final 0x5E byte. With a 17-character VIN that
     * comes to 10 + 17 + 32 + 8 + 1 = 68 bytes.
     */
    public static byte[] createInitialAPDU(String vin, String carnetUserId, long xSeqCounter) throws NoSuchAlgorithmException {
        String filled = "002020003E0106010101";
        String vinString = stringToHex(vin);
        carnetUserId = sha256(carnetUserId);
        // The counter is written as unpadded hex and then left-padded to 16 digits; for example, 1
        // becomes "0000000000000001".
        String currentDate = fillHexStringWithZeroes(Long.toHexString(xSeqCounter));
        String filledHexString = filled + vinString + carnetUserId + currentDate + "5E";
        return hexStringToByteArray(filledHexString);
    }

    private static String stringToHex(String text) {
        char[] chars = text.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char ch : chars) {
            // Digits are not padded, so a character gives exactly two hex digits only when its
            // code is between 0x10 and 0xFF; for example, 'W' (0x57) gives "57".
            hex.append(Integer.toHexString((int) ch));
        }
        return hex.toString();
    }

    public static String sha256(String base) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(base.getBytes(StandardCharsets.UTF_8));
        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            int h = 0xff & (int) b;
            // Adding 0x100 forces a three-digit result, and dropping the first digit keeps a
            // leading zero; for example, byte 0x0A gives 266, which is "10a" and becomes "0a", so
            // the digest is always 64 hex characters.
            hexString.append(Integer.toString( h + 0x100, 16 ).substring( 1 ));
        }
        return hexString.toString();
    }

    private static String fillHexStringWithZeroes(String ancpValue) {
        int expectedLength = 16;
        // Values already 16 digits or longer, such as the 16-digit form Long.toHexString gives for
        // negative counters, are returned unchanged.
        if (ancpValue.length() >= expectedLength) {
            return ancpValue;
        }

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < expectedLength - ancpValue.length(); i++) {
            stringBuilder.append("0");
        }
        stringBuilder.append(ancpValue);
        return stringBuilder.toString();
    }

    public static byte[] hexStringToByteArray(String s)
    {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            // Two hex digits make one byte, high digit first; for example, "5E" gives (5 << 4) +
            // 14 = 94. An odd-length string throws on charAt(i + 1), and a non-hex character
            // yields -1 from Character.digit, producing a wrong byte without any error.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Checks if current user is mk. verwalter
     */
    public static boolean isMkVerwalter(MobileKeyElement key, SessionContext sessionContext)
    {
        // TextUtils.equals also returns true when both ids are null; the session must have a
        // current user, since it is dereferenced without a check.
        return   TextUtils.equals(key.getMkVerwalterPortalId(), sessionContext.getCurrentUser().getUserProfileId());
    }

    /**
     * Checks if current user is mk. nutzer
     */
    public static boolean isMkNutzer(MobileKeyElement key, SessionContext sessionContext)
    {
        // Same comparison as isMkVerwalter, but against the key's MkNutzer portal id, so two null
        // ids also count as a match here.
        return   TextUtils.equals(key.getMkNutzerPortalId(), sessionContext.getCurrentUser().getUserProfileId());
    }

    public static boolean isCurrentUserPrimary(SessionContext sessionContext)
    {
        // Reads the primary-user flag from the active vehicle's metadata; both the current user
        // and that metadata must be non-null.
        return sessionContext.getCurrentUser().getActiveVehicleMetadata().isPrimaryUser();
    }
}
