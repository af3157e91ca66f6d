/*
 * Maps each listed country to three codes passed to the constructor: a value kept in protoValue, a
 * two-letter code and a three-letter code. The static lookups scan values() in declaration order
 * and return the first constant whose code matches ignoring case, or null when none matches; they
 * never return UNKNOWN. Constants with a null two-letter code, such as
 * BRITISH_SOVEREIGN_BASE_AREAS, are reachable only through the three-letter lookup, and UNKNOWN
 * through neither. For example, fromThreeLetterCode("deu") returns GERMANY, while
 * fromTwoLetterCode("XX") returns null.
 */
package de.tellero.carnet.app.account.storage.model.app;

public enum CountryAbbrevation {

	BELGIUM("B", "BE", "BEL"),
	BOSNIA_HERZIGOVINA("BIH", "BA", "BIH"),
	BULGARIA("BG", "BG", "BGR"),
	DENMARK("DK", "DK", "DNK"),
	GERMANY("D", "DE", "DEU"),
	ESTONIA("EST", "EE", "EST"),
	FAROE_ISLANDS("FO", "FO", "FRO"),
	FINLAND("FIN", "FI", "FIN"),
	FRANCE("F", "FR", "FRA"),
	GIBRALTAR("GBZ", "GI", "GIB"),
	GREECE("GR", "GR", "GRC"),
	IRELAND("IRL", "IE", "IRL"),
	ISLE_OF_MAN("GBM", "IM", "IMN"),
	ITALY("I", "IT", "ITA"),
	KOSOVO("XKO", "XK", "XKO"),
	CROATIA("HR", "HR", "HRV"),
	LITHUANIA("LT", "LT", "LTU"),
	LIECHTENSTEIN("FL", "LI", "LIE"),
	LATVIA("LV", "LV", "LVA"),
	LUXEMBOURG("L", "LU", "LUX"),
	MALTA("M", "MT", "MLT"),
	MACEDONIA("MK", "MK", "MKD"),
	MOLDOVA("MD", "MD", "MDA"),
	MONACO("MC", "MC", "MCO"),
	MONTENEGRO("MNE", "ME", "MNE"),
	NETHERLANDS("NL", "NL", "NLD"),
	NORWAY("N", "NO", "NOR"),
	AUSTRIA("A", "AT", "AUT"),
	POLAND("PL", "PL", "POL"),
	PORTUGAL("P", "PT", "PRT"),
	ROMANIA("RO", "RO", "ROU"),
	RUSSIA("RUS", "RU", "RUS"),
	SAN_MARINO("RSM", "SM", "SMR"),
	SERBIA("SRB", "RS", "SRB"),
	SLOVAKIA("SK", "SK", "SVK"),
	SLOVENIA("SLO", "SI", "SVN"),
	SPAIN("E", "ES", "ESP"),
	SVALBARD("ZN", "SJ", "SJM"),
	SWEDEN("S", "SE", "SWE"),
	SWITZERLAND("CH", "CH", "CHE"),
	TURKEY("TR", "TR", "TUR"),
	HUNGARY("H", "HU", "HUN"),
	UKRAINE("UA", "UA", "UKR"),
	UNITED_KINGDOM("GB", "GB", "GBR"),
	VATICAN("V", "VA", "VAT"),
	BELARUS("BY", "BY", "BLR"),
	CYPRUS("CY", "CY", "CYP"),
	BRITISH_SOVEREIGN_BASE_AREAS("XBS", null, "XBS"),
	CYPRUS_UN_NEUTRAL_ZONE("XNC", null, "XNC"),
	ANDORRA("AD", "AD", "AND"),
	UNKNOWN(null, null, null);

	private String iso3;
	private String iso2;
	/**
	 * Package-visible, unlike the two code fields, so other classes in this package can read it
	 * directly.
	 */
	String protoValue;

	/**
	 * Argument order is protoValue, two-letter, three-letter, the reverse of the field
	 * declarations above.
	 */
	CountryAbbrevation(final String protoValue, final String iso2, final String iso3) {
		this.protoValue = protoValue;
		this.iso2 = iso2;
		this.iso3 = iso3;
	}

	public static CountryAbbrevation fromTwoLetterCode(String code) {
		for(CountryAbbrevation abb : values()) {
			// The null check skips constants without a two-letter code; a null input matches
			// nothing, because equalsIgnoreCase(null) returns false.
			if(abb.iso2 != null && abb.iso2.equalsIgnoreCase(code)) {
				return abb;
			}
		}
		return null;
	}

	public static CountryAbbrevation fromThreeLetterCode(String code) {
		for(CountryAbbrevation abb : values()) {
			if(abb.iso3 != null && abb.iso3.equalsIgnoreCase(code)) {
				return abb;
			}
		}
		return null;
	}

}
