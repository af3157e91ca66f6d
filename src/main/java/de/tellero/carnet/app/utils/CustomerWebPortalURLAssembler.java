/*
 * Builds web-portal and web links as Uri values by joining a base URL with a link string and
 * filling placeholders from the default Locale. The base depends on the stage of the injected
 * SessionContext: outside production the approval base is used. Locale pairs that LinkLanguage
 * recognises are used, with adjustments for Norwegian and, in assembleTotalCode, for Germany.
 * Unrecognised pairs fall back to fixed codes. CustomerWebPortalURLAssembler_ fills the string
 * fields and context, and init fills sessionContext, so both must run before any assemble method
 * is called.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.net.Uri;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.help.LinkLanguage;
import de.tellero.carnet.app.state.SessionContext;

import java.util.Locale;

public class CustomerWebPortalURLAssembler
{
    private static final String FALLBACK_COUNTRY_CODE_EU = "GB";
    private static final String FALLBACK_TOTAL_CODE_EU = "en_GB";
    private static final String FALLBACK_COUNTRY_CODE_JP = "US";
    private static final String FALLBACK_TOTAL_CODE_JP = "en_US";

    /**
     * Set by CustomerWebPortalURLAssembler_.init_ before init runs; context.getString resolves the
     * link resource ids.
     */
    Context context;

    SessionContext sessionContext;

    String customerWebPortalBase;

    String customerWebPortaApprovallBase;

    String customerWebPortalMarketSelection;

    String customerWebPortalHome;

    String webBase;

    String webMod2;

    String webMod3;

    /**
     * Passes this instance to the Dagger app component, which sets sessionContext through
     * CustomerWebPortalURLAssembler_MembersInjector.
     */
    void init(){
        Injector.INSTANCE.getAppComponent().inject(CustomerWebPortalURLAssembler.this);
    }

    private String customerWebPortalBase() {
        // A missing session counts as production, so the plain base is used until a session has
        // been injected.
        if(sessionContext == null || sessionContext.getStage().getStageType().isProduction()){
            return customerWebPortalBase;
        }
        else{
            return customerWebPortaApprovallBase;
        }
    }

    public Uri assembleHome(){
        return Uri.parse(customerWebPortalBase());
    }

    public Uri assembleWithoutLinkPlaceholder(int linkResId) {
        String rawUri = customerWebPortalBase() + context.getString(linkResId);
        return Uri.parse(rawUri);
    }

    public Uri assembleCountryCode(int linkResId) {
        return assembleCountryCode(customerWebPortalBase() + context.getString(linkResId));
    }

    public Uri assembleTotalCodeAndCountryCode(int linkResId) {
        return assembleTotalCodeAndCountryCode(customerWebPortalBase() + context.getString(linkResId));
    }

    public Uri assembleWebMod2() {
        return assembleTotalCode(webBase + webMod2);
    }

    public Uri assembleWebMod3() {
        return assembleTotalCode(webBase + webMod3);
    }

    /**
     * The locale is read on every call, so links follow the current device language. For an
     * unrecognised locale the total code falls back to en_GB in every variant.
     */
    private Uri assembleTotalCode(String rawUri) {
        Locale l = Locale.getDefault();
        String languageCode = l.getLanguage();
        String countryCode = l.getCountry();

        String totalCode = languageCode + "_" + countryCode;

        LinkLanguage linkLanguage = LinkLanguage.getLinkLanguageForCwpContext(languageCode, countryCode);
        if(linkLanguage != LinkLanguage.UNKNOWN) {
            totalCode = adaptTotalCodeIfNecessary(linkLanguage, totalCode);

            // Worked case for a recognised de_DE locale: the total code "de_DE" passes through
            // adaptTotalCodeIfNecessary unchanged, and then this branch passes "de_de" instead.
            if(countryCode != null && countryCode.equalsIgnoreCase("DE")){
              String specialCountryCode = languageCode + "_" + countryCode.toLowerCase();
              return Uri.parse(StringFormatter.format(rawUri, specialCountryCode));
            }

            return Uri.parse(StringFormatter.format(rawUri, totalCode));
        }
        else {
            L.i("Can not find link for languageCode: " + languageCode + " and countryCode: " + countryCode + ", use Fallback");
            totalCode = FALLBACK_TOTAL_CODE_EU;
            return Uri.parse(StringFormatter.format(rawUri, totalCode));
        }
    }

    public Uri assembleSeatFaqLink(int linkResId) {
        return Uri.parse(customerWebPortalBase() + context.getString(linkResId));
    }

    /**
     * Passes only the country code. An unrecognised locale falls back to US in the JP variant and
     * to GB otherwise.
     */
    private Uri assembleCountryCode(String rawUri) {
        Locale l = Locale.getDefault();
        String languageCode = l.getLanguage();
        String countryCode = l.getCountry();

        if(LinkLanguage.getLinkLanguageForCwpContext(languageCode, countryCode) != LinkLanguage.UNKNOWN) {
            return Uri.parse(StringFormatter.format(rawUri, countryCode));
        }
        else {
            L.i("Can not find link for languageCode: " + languageCode + " and countryCode: " + countryCode + ", use Fallback");
            countryCode = Variant.isJp() ?  FALLBACK_COUNTRY_CODE_JP : FALLBACK_COUNTRY_CODE_EU;
        }

        return Uri.parse(StringFormatter.format(rawUri, countryCode));
    }

    private Uri assembleTotalCodeAndCountryCode(String rawUri) {
        Locale l = Locale.getDefault();
        String languageCode = l.getLanguage();
        String countryCode = l.getCountry();

        String totalCode = languageCode + "_" + countryCode;
        LinkLanguage linkLanguage = LinkLanguage.getLinkLanguageForCwpContext(languageCode, countryCode);

        if(linkLanguage != LinkLanguage.UNKNOWN) {
            totalCode = adaptTotalCodeIfNecessary(linkLanguage, totalCode);

            // Two format arguments are passed in order, total code first and country code second.
            // For a locale that LinkLanguage maps to NORWEGIAN with country NO, these are "no_NO"
            // and "NO".
            return Uri.parse(StringFormatter.format(rawUri, totalCode , countryCode));
        }
        else {
            L.i("Can not find link for languageCode: " + languageCode + " and countryCode: " + countryCode + ", use Fallback");
            // Total and country fallbacks are picked as a pair, en_US with US for JP and en_GB
            // with GB otherwise, so the two placeholders always agree.
            totalCode =  Variant.isJp() ? FALLBACK_TOTAL_CODE_JP : FALLBACK_TOTAL_CODE_EU;
            countryCode = Variant.isJp() ? FALLBACK_COUNTRY_CODE_JP : FALLBACK_COUNTRY_CODE_EU;
        }

        return Uri.parse(StringFormatter.format(rawUri, totalCode, countryCode));
    }

    /** Replaces the total code with "no_NO" for Norwegian, otherwise keeps it.
     *
     * @param linkLanguage, the link language found for the locale
     * @param totalCode, total code created before check and changed if needed
     * @return totalCode for cwp link
     */
    private String adaptTotalCodeIfNecessary(LinkLanguage linkLanguage, String totalCode)
    {
        if(LinkLanguage.NORWEGIAN == linkLanguage)
        {
            totalCode = "no_NO";
        }
        return totalCode;
    }
}
