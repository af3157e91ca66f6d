/*
 * Gives every country-and-brand constant a fixed tenant id string, a service name and a department
 * name. A caller first resolves a constant with getTenantKeyForCountryAndBrand, which joins a
 * two-letter country code and a brand as "CC_BRAND" and matches that against the constant names
 * regardless of case. The getters then return the three values as strings. Each constant's values
 * are set once by the constructor and never change, so calls can come in any order.
 */
package de.tellero.carnet.app.psp.model;

/**
 * Each constant's name is its lookup key, because getTenantKeyForCountryAndBrand compares against
 * name(). Renaming a constant therefore changes which country and brand inputs find it, even if
 * its values stay the same.
 */
public enum TenantKey {

    /**
     * Arguments are, in order, the tenant id, the service name and the department name. Department
     * and service name are chosen per constant, not per country group, so read each line on its
     * own.
     */
    AT_VW("vw-aut-cwp", ServiceName.SERVICE, DepartmentName.AUTSERVICE),
    AT_SEAT("s-aut-cwp", ServiceName.SERVICE, DepartmentName.AUTSERVICE),
    AT_VWN("vwn-aut-cwp", ServiceName.SERVICE, DepartmentName.AUTSERVICE),

    AL_VW("vw-alb-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    AL_SEAT("s-alb-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    AL_VWN("vwn-alb-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),

    BA_VW("vw-bih-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    BA_SEAT("s-bih-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    BA_VWN("vwn-bih-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),

    BE_VW("vw-bel-cwp", ServiceName.SERVICE, DepartmentName.BELSERVICE),
    BE_SEAT("s-bel-cwp", ServiceName.SERVICE, DepartmentName.BELSERVICE),
    BE_VWN("vwn-bel-cwp", ServiceName.SERVICE, DepartmentName.BELSERVICE),

    BG_VW("vw-bgr-cwp", ServiceName.SERVICE, DepartmentName.BGRSERVICE),
    BG_SEAT("s-bgr-cwp", ServiceName.SERVICE, DepartmentName.BGRSERVICE),
    BG_VWN("vwn-bgr-cwp", ServiceName.SERVICE, DepartmentName.BGRSERVICE),

    CH_VW("vw-che-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    CH_SEAT("s-che-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    CH_VWN("vwn-che-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),

    CY_VW("vw-cyp-cwp", ServiceName.SERVICE, DepartmentName.CYPSERVICE),
    CY_SEAT("s-cyp-cwp", ServiceName.SERVICE, DepartmentName.CYPSERVICE),

    CZ_VW("vw-cze-cwp", ServiceName.SERVICE, DepartmentName.CZESERVICE),
    CZ_SEAT("s-cze-cwp", ServiceName.SERVICE, DepartmentName.CZESERVICE),

    DE_VW("vw-deu-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    DE_SEAT("s-deu-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    DE_VWN("vwn-deu-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),

    DK_VW("vw-dnk-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    /**
     * Brands of one country can map to different departments: DK_VW uses SERVICE, while DK_SEAT
     * and DK_VWN use DNKSERVICE.
     */
    DK_SEAT("s-dnk-cwp", ServiceName.SERVICE, DepartmentName.DNKSERVICE),
    DK_VWN("vwn-dnk-cwp", ServiceName.SERVICE, DepartmentName.DNKSERVICE),

    EE_VW("vw-est-cwp", ServiceName.SERVICE, DepartmentName.ESTSERVICE),
    EE_SEAT("s-est-cwp", ServiceName.SERVICE, DepartmentName.ESTSERVICE),
    EE_VWN("vwn-est-cwp", ServiceName.SERVICE, DepartmentName.ESTSERVICE),

    ES_VW("vw-esp-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    ES_SEAT("s-esp-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    ES_VWN("vwn-esp-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),

    FI_VW("vw-fin-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    FI_SEAT("s-fin-cwp", ServiceName.SERVICE, DepartmentName.FINSERVICE),
    FI_VWN("vwn-fin-cwp", ServiceName.SERVICE, DepartmentName.FINSERVICE),

    /**
     * FR_VW is the only constant in its group with COLLISION_REPAIR, so getServiceName returns
     * "COLLISION_REPAIR" for it and "SERVICE" for FR_SEAT and FR_VWN.
     */
    FR_VW("vw-fra-cwp", ServiceName.COLLISION_REPAIR, DepartmentName.SERVICE),
    FR_SEAT("s-fra-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    FR_VWN("vwn-fra-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),

    GB_VW("vw-gbr-cwp", ServiceName.SERVICE, DepartmentName.GBRSERVICE),
    GB_SEAT("s-gbr-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    GB_VWN("vwn-gbr-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),

    GR_VW("vw-grc-cwp", ServiceName.SERVICE, DepartmentName.GRCSERVICE),
    GR_SEAT("s-grc-cwp", ServiceName.SERVICE, DepartmentName.GRCSERVICE),
    GR_VWN("vwn-grc-cwp", ServiceName.SERVICE, DepartmentName.GRCSERVICE),

    HR_VW("vw-hrv-cwp", ServiceName.SERVICE, DepartmentName.HRVSERVICE),
    HR_SEAT("s-hrv-cwp", ServiceName.SERVICE, DepartmentName.HRVSERVICE),
    HR_VWN("vwn-hrv-cwp", ServiceName.SERVICE, DepartmentName.HRVSERVICE),

    HU_VW("vw-hun-cwp", ServiceName.SERVICE, DepartmentName.HUNSERVICE),
    HU_SEAT("s-hun-cwp", ServiceName.SERVICE, DepartmentName.HUNSERVICE),

    /**
     * This group is declared as VW, VWN, SEAT rather than the usual order. Lookup goes by name, so
     * the order changes only ordinal() values and the order in which values() iterates.
     */
    IC_VW("vw-xic-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    IC_VWN("vwn-xic-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    IC_SEAT("s-xic-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),

    IE_VW("vw-irl-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    IE_SEAT("s-irl-cwp", ServiceName.SERVICE, DepartmentName.IRLSERVICE),
    IE_VWN("vwn-irl-cwp", ServiceName.SERVICE, DepartmentName.IRLSERVICE),

    // iceland
    IS_VW("vw-isl-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    IS_SEAT("s-isl-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    IS_VWN("vwn-isl-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),

    IT_VW("vw-ita-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    IT_SEAT("s-ita-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    IT_VWN("vwn-ita-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),

    LT_VW("vw-ltu-cwp", ServiceName.SERVICE, DepartmentName.LTUSERVICE),
    LT_SEAT("s-ltu-cwp", ServiceName.SERVICE, DepartmentName.LTUSERVICE),
    LT_VWN("vwn-ltu-cwp", ServiceName.SERVICE, DepartmentName.LTUSERVICE),

    LU_VW("vw-lux-cwp", ServiceName.SERVICE, DepartmentName.LUXSERVICE),
    LU_SEAT("s-lux-cwp", ServiceName.SERVICE, DepartmentName.LUXSERVICE),
    LU_VWN("vwn-lux-cwp", ServiceName.SERVICE, DepartmentName.LUXSERVICE),

    LV_VW("vw-lva-cwp", ServiceName.SERVICE, DepartmentName.LVASERVICE),
    LV_SEAT("s-lva-cwp", ServiceName.SERVICE, DepartmentName.LVASERVICE),
    LV_VWN("vwn-lva-cwp", ServiceName.SERVICE, DepartmentName.LVASERVICE),

    // north-macedonia
    MK_VW("vw-mkd-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    MK_SEAT("s-mkd-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),

    MT_VW("vw-mlt-cwp", ServiceName.SERVICE, DepartmentName.MLTSERVICE),
    MT_SEAT("s-mlt-cwp", ServiceName.SERVICE, DepartmentName.MLTSERVICE),

    NL_VW("vw-nld-cwp", ServiceName.SERVICE, DepartmentName.NLDSERVICE),
    NL_SEAT("s-nld-cwp", ServiceName.SERVICE, DepartmentName.NLDSERVICE),
    NL_VWN("vwn-nld-cwp", ServiceName.SERVICE, DepartmentName.NLDSERVICE),

    NO_VW("vw-nor-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    NO_SEAT("s-nor-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),

    PL_VW("vw-pol-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    PL_SEAT("s-pol-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),
    PL_VWN("vwn-pol-cwp", ServiceName.SERVICE, DepartmentName.SERVICE),

    /**
     * There is no PT_VWN constant, so a lookup for country "PT" and brand "VWN" returns null. Both
     * PT constants use WORKSHOP as their service name.
     */
    PT_VW("vw-prt-cwp", ServiceName.WORKSHOP, DepartmentName.SERVICE),
    PT_SEAT("s-prt-cwp", ServiceName.WORKSHOP, DepartmentName.SERVICE),

    RO_VW("vw-rou-cwp", ServiceName.SERVICE, DepartmentName.ROUSERVICE),
    RO_SEAT("s-rou-cwp", ServiceName.SERVICE, DepartmentName.ROUSERVICE),

    RS_VW("vw-srb-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    RS_SEAT("set-srb-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),

    /**
     * All three SE constants use EXPRESS_SERVICE as their service name, the only group that does.
     */
    SE_VW("vw-swe-cwp", ServiceName.EXPRESS_SERVICE, DepartmentName.SERVICE),
    SE_SEAT("s-swe-cwp", ServiceName.EXPRESS_SERVICE, DepartmentName.SERVICE),
    SE_VWN("vwn-swe-cwp", ServiceName.EXPRESS_SERVICE, DepartmentName.SERVICE),

    // slovenia
    SI_VW("vw-svn-cwp", ServiceName.SERVICE, DepartmentName.SVNSERVICE),
    SI_SEAT("s-svn-cwp", ServiceName.SERVICE, DepartmentName.SVNSERVICE),
    SI_VWN("vwn-svn-cwp", ServiceName.SERVICE, DepartmentName.SVNSERVICE),

    // slovakia
    SK_VW("vw-svk-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    SK_SEAT("s-svk-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    SK_VWN("vwn-svk-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),

    // ukraine
    UA_VW("vw-ukr-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),
    UA_SEAT("s-ukr-cwp", ServiceName.SERVICE, DepartmentName.SVKSERVICE),

    // other tenants
    JP_VW("vw-jpn-cwp", ServiceName.SERVICE, DepartmentName.JPNSERVICE),
    JP_SEAT("s-jpn-cwp", ServiceName.SERVICE, DepartmentName.JPNSERVICE),

    /**
     * The semicolon closes the constant list, and Java accepts the trailing comma on the line
     * before it. New constants must go above this line.
     */
    ;


    /**
     * Returned unchanged by getTenantId. Nothing here checks that two constants carry different
     * ids.
     */
    private final String tenantId;
    private final ServiceName serviceName;
    private final DepartmentName departmentName;

    TenantKey(String tenantId, ServiceName serviceName, DepartmentName departmentName) {
        this.tenantId = tenantId;
        this.serviceName = serviceName;
        this.departmentName = departmentName;
    }

    public final String getTenantId() {
        return tenantId;
    }

    /**
     * Returns the name() of the nested constant, so FR_VW yields "COLLISION_REPAIR". The nested
     * enums have no access modifier and are package-private, so these string getters are how code
     * outside the package reads them.
     */
    public final String getServiceName() {
        return serviceName.name();
    }

    public final String getDepartmentName() {
        return departmentName.name();
    }

    /**
     * Returns null if either argument is null, and also when no constant matches, so every caller
     * must handle null. For example, ("de", "vw") builds "de_vw", which matches DE_VW with case
     * ignored. The country code is not checked for length or format; it only has to produce a
     * matching name once joined.
     */
    public static TenantKey getTenantKeyForCountryAndBrand(String twoLetterCountryCode, String brand) {

        if (twoLetterCountryCode == null || brand == null) return null;

        // An empty brand, as in ("DE", ""), builds "DE_". No constant has that name, so the method
        // returns null.
        final String tenantKeyName = twoLetterCountryCode + "_" + brand;

        // A linear scan over a fresh copy of the constant array on every call. Enum names are
        // unique, so at most one constant can match, and the first match is returned at once.
        for (TenantKey tenantKey : TenantKey.values()) {
            if (tenantKey.name().equalsIgnoreCase(tenantKeyName)) return tenantKey;
        }

        return null;
    }

    /**
     * Service names the constants use. getServiceName exposes only name(), so renaming a value
     * here changes the string callers receive.
     */
    enum ServiceName {
        SERVICE,
        COLLISION_REPAIR,
        WORKSHOP,
        EXPRESS_SERVICE
    }

    /**
     * Department values the constants refer to, exposed through getDepartmentName as name(). The
     * string callers see is the identifier itself, so renaming one, such as SVKSERVICE, changes
     * the output for every constant that uses it.
     */
    enum DepartmentName {
        AUTSERVICE,
        SVKSERVICE,
        BELSERVICE,
        BGRSERVICE,
        SERVICE,
        CYPSERVICE,
        CZESERVICE,
        DNKSERVICE,
        ESTSERVICE,
        FINSERVICE,
        GBRSERVICE,
        GRCSERVICE,
        HRVSERVICE,
        HUNSERVICE,
        IRLSERVICE,
        LTUSERVICE,
        LUXSERVICE,
        LVASERVICE,
        MLTSERVICE,
        NLDSERVICE,
        ROUSERVICE,
        SVNSERVICE,
        JPNSERVICE
    }
}
