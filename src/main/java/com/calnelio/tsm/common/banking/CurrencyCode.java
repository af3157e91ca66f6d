/*
 * Keeps a fixed table of currencies keyed by numeric code, each with a display symbol, a
 * conversion rate and a symbol position, and offers lookup by code and conversion between two
 * listed currencies. getTableIndex does a linear search that isListed and convert build on, and
 * Currency.getAmountDisplay uses the same index to pick the symbol and whether it goes before or
 * after the amount. Every constant below has exactly one table entry, but the table order differs
 * from the order of the constants, so an index cannot be inferred from where a constant is
 * declared.
 */
package com.calnelio.tsm.common.banking;

public class CurrencyCode {
    /**
     * ISO 4217 currency codes
     */
    public static final int CC_BAHT = 1892;
    /**
     * The table entries refer to these constants, so changing a value here moves its entry with
     * it, and a caller passing the old number then gets -1 from getTableIndex.
     */
    public static final int CC_DIRHAM = 1924;
    public static final int CC_DOLLAR_AUSTRALIA = 54;
    public static final int CC_DOLLAR_CANADA = 292;
    public static final int CC_DOLLAR_HONG_KONG = 836;
    public static final int CC_DOLLAR_NEW_ZEALAND = 1364;
    public static final int CC_DOLLAR_SINGAPORE = 1794;
    public static final int CC_DOLLAR_US = 2112;
    public static final int CC_EURO = 2424;
    public static final int CC_FRANC_SWITZERLAND = 1878;
    public static final int CC_FORINT_HUNGARY = 840;
    public static final int CC_KORUNY_CZECH_REPUBLIC = 515;
    public static final int CC_KRONA_SWEDEN = 1874;
    public static final int CC_KRONE_DENMARK = 520;
    public static final int CC_KRONE_NORWAY = 1400;
    public static final int CC_KROON_ESTONIA = 563;
    public static final int CC_LIRA_TURKEY = 2377;
    public static final int CC_LEV_BULGARIA = 2421;
    public static final int CC_LATS_LATVIA = 1064;
    public static final int CC_LITAS_LITHUANIA = 1088;
    public static final int CC_NEW_DOLLAR_TAIWAN = 2305;
    public static final int CC_NEW_LEU_ROMANIA = 2374;
    public static final int CC_POUND_STERLING = 2086;
    public static final int CC_RINGGIT_MALAYSIA = 1112;
    public static final int CC_SHEQEL_ISRAEL = 886;
    public static final int CC_WON_SOUTH_KOREA = 1040;
    public static final int CC_YEN_JAPAN = 914;
    public static final int CC_YUAN_RENMINBI_CHINA = 342;
    public static final int CC_ZLOTY_POLAND = 2437;

    /**
     * Currency conversion table
     */
    public static final Currency[] CURRENCY_TABLE = {
            new Currency(CC_BAHT, "฿", 1000, Currency.AFTER),           // Baht
            new Currency(CC_DIRHAM, "AED", 1000, Currency.AFTER),
            new Currency(CC_DOLLAR_AUSTRALIA, "$", 1000, Currency.AFTER),
            new Currency(CC_DOLLAR_CANADA, "$", 1000, Currency.AFTER),
            new Currency(CC_DOLLAR_HONG_KONG, "$", 1000, Currency.AFTER),
            new Currency(CC_DOLLAR_NEW_ZEALAND, "$", 1000, Currency.AFTER),
            new Currency(CC_DOLLAR_SINGAPORE, "$", 1000, Currency.AFTER),
            new Currency(CC_DOLLAR_US, "$", 798, Currency.BEFORE),
            new Currency(CC_EURO, "€", 1000, Currency.AFTER),
            new Currency(CC_FRANC_SWITZERLAND, "CHF", 1000, Currency.AFTER),
            new Currency(CC_KORUNY_CZECH_REPUBLIC, "Kč", 1000, Currency.AFTER),
            new Currency(CC_KRONA_SWEDEN, "kr", 1000, Currency.AFTER),
            new Currency(CC_KRONE_DENMARK, "kr", 1000, Currency.AFTER),
            new Currency(CC_KRONE_NORWAY, "kr", 1000, Currency.AFTER),
            new Currency(CC_KROON_ESTONIA, "kr", 1000, Currency.AFTER),
            new Currency(CC_FORINT_HUNGARY, "Ft", 1000, Currency.AFTER),
            new Currency(CC_LATS_LATVIA, "Ls", 1000, Currency.AFTER),
            new Currency(CC_NEW_LEU_ROMANIA, "lei", 1000, Currency.AFTER),
            new Currency(CC_LEV_BULGARIA, "лв", 1000, Currency.AFTER),
            new Currency(CC_LIRA_TURKEY, "TL", 1000, Currency.AFTER),
            new Currency(CC_LITAS_LITHUANIA, "Lt", 1000, Currency.AFTER),
            new Currency(CC_NEW_DOLLAR_TAIWAN, "NT$", 1000, Currency.AFTER),
            new Currency(CC_SHEQEL_ISRAEL, "₪", 1000, Currency.AFTER),
            new Currency(CC_POUND_STERLING, "£", 1214, Currency.BEFORE),
            new Currency(CC_RINGGIT_MALAYSIA, "RM", 1000, Currency.AFTER),
            new Currency(CC_WON_SOUTH_KOREA, "₩", 1000, Currency.AFTER),
            new Currency(CC_YUAN_RENMINBI_CHINA, "¥", 1000, Currency.AFTER),
            new Currency(CC_YEN_JAPAN, "¥", 1000, Currency.AFTER),
            new Currency(CC_ZLOTY_POLAND, "zł", 1000, Currency.AFTER)
    };

    /**
     * True exactly when getTableIndex finds an entry, so it agrees with what convert and
     * getAmountDisplay will accept.
     */
    public static boolean isListed(int currencyCode) {
        return (getTableIndex(currencyCode) != -1);
    }

    /**
     * Scans from index 0 and returns the first entry whose code equals the argument, or -1. The
     * length check comes before any access, so an empty table also gives -1 without an
     * out-of-bounds read. For CC_EURO the result is 8, its position in the table.
     */
    public static int getTableIndex(int currencyCode) {
        int tableIdx = 0;
        boolean foundIt = false;
        do {
            if (tableIdx >= CURRENCY_TABLE.length) {
                break;
            }
            if (CURRENCY_TABLE[tableIdx].code == currencyCode) {
                foundIt = true;
                break;
            }
            tableIdx++;
        } while (!foundIt);
        // foundIt is false only when the scan passed the end, where tableIdx equals the table
        // length and must be replaced by -1.
        if (!foundIt)
            tableIdx = -1;
        return (tableIdx);
    }

    /**
     * Perform full currency conversion
     */
    public static final int convert(int sourceValue, int sourceCurrencyCode, int expectedCurrencyCode) {
        // Stays 0 when either code is unlisted, the same value a zero amount converts to, so
        // callers can check isListed to tell the two apart.
        int result = 0;
        int srcIx = getTableIndex(sourceCurrencyCode);
        int dstIx = getTableIndex(expectedCurrencyCode);
        // Most entries have rate 1000, so converting between two of them returns the amount
        // unchanged; euro to pounds gives 1000 * 1000 / 1214 = 823. Division truncates toward
        // zero, so -1000 pounds to dollars gives -1521.
        if ((srcIx != -1) && (dstIx != -1)) {
            // Integer division truncates. For example, 1000 pounds (rate 1214) to US dollars (rate
            // 798) gives 1,214,000 / 798 = 1521, and 1000 US dollars to euro gives 798. The
            // product is computed as a long, so it does not wrap past Integer.MAX_VALUE before
            // the division.
            result = (int) (((long) sourceValue * CURRENCY_TABLE[srcIx].conversionRate) / (CURRENCY_TABLE[dstIx].conversionRate));
        }
        return (result);
    }
}
