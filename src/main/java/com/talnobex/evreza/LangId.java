/*
 * Numeric language ids, such as the langId passed to Connector.setUISetting. Most run from 1001 to
 * 1038. JAPANESE is written in hex and, at 120, lies outside that range.
 */
package com.talnobex.evreza;

public interface LangId {

    final int GERMAN        = 1001;
    final int ENG_USA       = 1002;
    final int ENG_UK        = 1003;
    final int FRENCH        = 1004;
    final int ITALIAN       = 1005;
    final int SPANISH       = 1006;
    final int DUTCH         = 1007;
    final int CZECH         = 1008;
    final int PORTUGUESE    = 1009;
    final int SWEDISH       = 1010;
    final int TURKISH       = 1011;
    final int RUSSIAN       = 1012;
    /**
     * Numbering jumps from 1012 to 1019 here; 1013 to 1018 have no constant.
     */
    final int POLISH        = 1019;
    final int NORWEGIAN     = 1020;
    final int BOSNIAN       = 1021;
    final int DANISH        = 1022;
    final int FINNISH       = 1023;
    final int GREEK         = 1024;
    final int CROATIAN      = 1025;
    final int ROMANIAN      = 1026;
    final int SERBIAN       = 1027;
    final int SLOVAK        = 1028;
    final int SLOVENIAN     = 1029;
    final int HUNGARIAN     = 1030;
    final int BULGARIAN     = 1031;
    final int LITHUANIAN    = 1032;
    final int UKRAINIAN     = 1033;
    final int LATVIAN       = 1034;
    final int ESTONIAN      = 1035;
    final int ALBANIAN      = 1036;
    final int ICELANDIC     = 1037;
    final int MACEDONIA     = 1038;
    final int JAPANESE      = 0x0078;
};
