/*
 * Turns ISO currency codes into display symbols and decides, from a fixed list, which side of an
 * amount a symbol belongs on.
 */
package de.tellero.carnet.app.utils;

import java.util.Arrays;
import java.util.Currency;
import java.util.List;

public final class CurrencyUtils
{
    private static List<String> leftAlignmentCurrencies = Arrays.asList(
            "￥",
            "¥",
            "円",
            "JPY",
            "£",
            "₤",
            "GBP",
            "$",
            "USD",
            "US$",
            "CHF");

    public static String createCurrencySymbolOrDefault(String currencyUtf8code)
    {
        try
        {
            // The code is trimmed before lookup. An unknown or malformed code such as "ABCD" is
            // logged, and the original untrimmed string is returned as its own symbol.
            Currency currency = Currency.getInstance(currencyUtf8code.trim());
            return currency.getSymbol();
        }
        catch (Exception e)
        {
            L.e(e.getLocalizedMessage());
            return currencyUtf8code;
        }
    }

    public static int getCurrencyAlignment(String currencySymbol)
    {
        // Returns 1 for an exact, case-sensitive match after trimming, e.g. "US$", and 2
        // otherwise, e.g. "€" or "usd".
        return leftAlignmentCurrencies.contains(currencySymbol.trim()) ? 1 : 2;
    }
}
