package com.calnelio.tsm.common.banking;

public class Currency {
    /**
     * Define that symbol should be displayed before amount
     */
    public static final int BEFORE = 0;

    /**
     * Define that symbol should be displayed after amount
     */
    public static final int AFTER = 1;

    /**
     * These fields are public and mutable. Entries of CurrencyCode.CURRENCY_TABLE are shared, so
     * writing them changes every later lookup.
     */
    public int code;
    public String currencySymbol;
    public int conversionRate;

    /**
     * Only BEFORE is tested in getAmountDisplay; any other value puts the symbol after the amount.
     */
    public int position;

    /**
     * {@link Currency} constructor
     */
    public Currency(int currencyCode, String currencySymbol, int conversionRate, int position) {
        this.code = currencyCode;
        this.currencySymbol = currencySymbol;
        this.conversionRate = conversionRate;
        this.position = position;
    }

    /**
     * Get string format of amount with currency symbol
     *
     * @param currencyCode ISO 4217 currency code
     * @param amount       amount expressed in the corresponding currency unit
     * @return String format of the amount
     */
    public static String getAmountDisplay(int currencyCode, String amount) {
        // The amount is neither validated nor formatted. A null amount with a listed code prints
        // as the text null.
        String sAmountDisplay = amount;
        int tableIdx = CurrencyCode.getTableIndex(currencyCode);
        // An unlisted code returns the amount unchanged, with no symbol.
        if (tableIdx != -1) {
            String currencySymbol = CurrencyCode.CURRENCY_TABLE[tableIdx].currencySymbol;
            if (CurrencyCode.CURRENCY_TABLE[tableIdx].position == Currency.BEFORE)
                sAmountDisplay = currencySymbol + amount;
            else
                sAmountDisplay = amount + currencySymbol;
        }
        return sAmountDisplay;
    }

}
