/*
 * Maps two-letter country codes to string resources and turns a Country into a display name in the
 * language of the given Context. COUNTRY_MAP is the single lookup table: getLocalizedName reads
 * the code from the Country, finds its resource id there and resolves it through the Context.
 * CountryComparator is built on getLocalizedName, so it sorts countries by the same names users
 * see. Any code missing from the table yields no name, and the comparator places such countries
 * before named ones.
 */
package io.moj.motion.base.util

import android.content.Context
import io.moj.java.sdk.model.values.Country
import io.moj.motion.base.R
import java.util.Collections
import java.util.Comparator

/**
 * Holds no mutable state, so its functions can be called from any caller without setup or
 * ordering.
 */
object CountryUtils {

	/**
	 * Keys are uppercase two-letter codes and lookups are exact string matches, so a lowercase
	 * code such as "ca" finds no entry and getLocalizedName returns null for it. The map is built
	 * once, when the object is first used. The unmodifiable wrapper makes any put or remove throw
	 * UnsupportedOperationException, so adding a country means adding an entry here and a matching
	 * string resource.
	 */
	private val COUNTRY_MAP = Collections.unmodifiableMap(hashMapOf(
		"AF" to R.string.country_afghanistan,
		"AL" to R.string.country_albania,
		"DZ" to R.string.country_algeria,
		"AS" to R.string.country_american_samoa,
		"AD" to R.string.country_andorra,
		"AO" to R.string.country_angola,
		"AI" to R.string.country_anguilla,
		"AQ" to R.string.country_antarctica,
		"AG" to R.string.country_antigua_and_barbuda,
		"AR" to R.string.country_argentina,
		"AM" to R.string.country_armenia,
		"AW" to R.string.country_aruba,
		"AU" to R.string.country_australia,
		"AT" to R.string.country_austria,
		"AZ" to R.string.country_azerbaijan,
		"BS" to R.string.country_bahamas,
		"BH" to R.string.country_bahrain,
		"BD" to R.string.country_bangladesh,
		"BB" to R.string.country_barbados,
		"BY" to R.string.country_belarus,
		"BE" to R.string.country_belgium,
		"BZ" to R.string.country_belize,
		"BJ" to R.string.country_benin,
		"BM" to R.string.country_bermuda,
		"BT" to R.string.country_bhutan,
		"BO" to R.string.country_bolivia,
		"BQ" to R.string.country_bonaire,
		"BA" to R.string.country_bosnia_and_herzegovina,
		"BW" to R.string.country_botswana,
		"BR" to R.string.country_brazil,
		"IO" to R.string.country_british_indian_ocean_territory,
		"BN" to R.string.country_brunei_darussalam,
		"BG" to R.string.country_bulgaria,
		"BF" to R.string.country_burkina_faso,
		"BI" to R.string.country_burundi,
		"KH" to R.string.country_cambodia,
		"CM" to R.string.country_cameroon,
		"CA" to R.string.country_canada,
		"CV" to R.string.country_cape_verde,
		"KY" to R.string.country_cayman_islands,
		"CF" to R.string.country_central_african_republic,
		"TD" to R.string.country_chad,
		"CL" to R.string.country_chile,
		"CN" to R.string.country_china,
		"CX" to R.string.country_christmas_island,
		"CC" to R.string.country_cocos_islands,
		"CO" to R.string.country_colombia,
		"KM" to R.string.country_comoros,
		"CG" to R.string.country_congo,
		"CD" to R.string.country_congo_republic,
		"CK" to R.string.country_cook_islands,
		"CR" to R.string.country_costa_rica,
		"HR" to R.string.country_croatia,
		"CI" to R.string.country_cote_divoire,
		"CU" to R.string.country_cuba,
		"CW" to R.string.country_curacao,
		"CY" to R.string.country_cyprus,
		"CZ" to R.string.country_czech_republic,
		"DK" to R.string.country_denmark,
		"DJ" to R.string.country_djibouti,
		"DM" to R.string.country_dominica,
		"DO" to R.string.country_dominican_republic,
		"EC" to R.string.country_ecuador,
		"EG" to R.string.country_egypt,
		"SV" to R.string.country_el_salvador,
		"GQ" to R.string.country_equatorial_guinea,
		"ER" to R.string.country_eritrea,
		"EE" to R.string.country_estonia,
		"ET" to R.string.country_ethiopia,
		"FK" to R.string.country_falkland_islands,
		"FO" to R.string.country_faroe_islands,
		"FJ" to R.string.country_fiji,
		"FI" to R.string.country_finland,
		"FR" to R.string.country_france,
		"GF" to R.string.country_french_guiana,
		"PF" to R.string.country_french_polynesia,
		"GA" to R.string.country_gabon,
		"GM" to R.string.country_gambia,
		"GE" to R.string.country_georgia,
		"DE" to R.string.country_germany,
		"GH" to R.string.country_ghana,
		"GI" to R.string.country_gibraltar,
		"GR" to R.string.country_greece,
		"GL" to R.string.country_greenland,
		"GD" to R.string.country_grenada,
		"GP" to R.string.country_guadeloupe,
		"GU" to R.string.country_guam,
		"GT" to R.string.country_guatemala,
		"GN" to R.string.country_guinea,
		"GW" to R.string.country_guinea_bissau,
		"GY" to R.string.country_guyana,
		"HT" to R.string.country_haiti,
		"HN" to R.string.country_honduras,
		"HK" to R.string.country_hong_kong,
		"HU" to R.string.country_hungary,
		"IS" to R.string.country_iceland,
		"IN" to R.string.country_india,
		"ID" to R.string.country_indonesia,
		"IR" to R.string.country_iran,
		"IQ" to R.string.country_iraq,
		"IE" to R.string.country_ireland,
		"IL" to R.string.country_israel,
		"IT" to R.string.country_italy,
		"JM" to R.string.country_jamaica,
		"JP" to R.string.country_japan,
		"JO" to R.string.country_jordan,
		"KZ" to R.string.country_kazakhstan,
		"KE" to R.string.country_kenya,
		"KI" to R.string.country_kiribati,
		"KP" to R.string.country_korea_north,
		"KR" to R.string.country_korea_south,
		"KW" to R.string.country_kuwait,
		"KG" to R.string.country_kyrgyzstan,
		"LA" to R.string.country_lao_peoples_democratic_republic,
		"LV" to R.string.country_latvia,
		"LB" to R.string.country_lebanon,
		"LS" to R.string.country_lesotho,
		"LR" to R.string.country_liberia,
		"LY" to R.string.country_libya,
		"LI" to R.string.country_liechtenstein,
		"LT" to R.string.country_lithuania,
		"LU" to R.string.country_luxembourg,
		"MO" to R.string.country_macao,
		"MK" to R.string.country_macedonia,
		"MG" to R.string.country_madagascar,
		"MW" to R.string.country_malawi,
		"MY" to R.string.country_malaysia,
		"MV" to R.string.country_maldives,
		"ML" to R.string.country_mali,
		"MT" to R.string.country_malta,
		"MH" to R.string.country_marshall_islands,
		"MQ" to R.string.country_martinique,
		"MR" to R.string.country_mauritania,
		"MU" to R.string.country_mauritius,
		"YT" to R.string.country_mayotte,
		"MX" to R.string.country_mexico,
		"FM" to R.string.country_micronesia,
		"MD" to R.string.country_moldova,
		"MC" to R.string.country_monaco,
		"MN" to R.string.country_mongolia,
		"ME" to R.string.country_montenegro,
		"MS" to R.string.country_montserrat,
		"MA" to R.string.country_morocco,
		"MM" to R.string.country_myanmar,
		"NA" to R.string.country_namibia,
		"NR" to R.string.country_nauru,
		"NP" to R.string.country_nepal,
		"NL" to R.string.country_netherlands,
		"NC" to R.string.country_new_caledonia,
		"NZ" to R.string.country_new_zealand,
		"NI" to R.string.country_nicaragua,
		"NE" to R.string.country_niger,
		"NG" to R.string.country_nigeria,
		"NU" to R.string.country_niue,
		"NF" to R.string.country_norfolk_island,
		"MP" to R.string.country_northern_mariana_islands,
		"NO" to R.string.country_norway,
		"OM" to R.string.country_oman,
		"PK" to R.string.country_pakistan,
		"PW" to R.string.country_palau,
		"PS" to R.string.country_palestine,
		"PA" to R.string.country_panama,
		"PG" to R.string.country_papua_new_guinea,
		"PY" to R.string.country_paraguay,
		"PE" to R.string.country_peru,
		"PH" to R.string.country_philippines,
		"PL" to R.string.country_poland,
		"PT" to R.string.country_portugal,
		"PR" to R.string.country_puerto_rico,
		"QA" to R.string.country_qatar,
		"RO" to R.string.country_romania,
		"RE" to R.string.country_réunion,
		"RU" to R.string.country_russian_federation,
		"RW" to R.string.country_rwanda,
		"SH" to R.string.country_saint_helena,
		"KN" to R.string.country_saint_kitts_and_nevis,
		"WS" to R.string.country_samoa,
		"SM" to R.string.country_san_marino,
		"SA" to R.string.country_saudi_arabia,
		"SN" to R.string.country_senegal,
		"RS" to R.string.country_serbia,
		"SC" to R.string.country_seychelles,
		"SL" to R.string.country_sierra_leone,
		"SG" to R.string.country_singapore,
		"SX" to R.string.country_sint_maarten,
		"SK" to R.string.country_slovakia,
		"SI" to R.string.country_slovenia,
		"SB" to R.string.country_solomon_islands,
		"ZA" to R.string.country_south_africa,
		"GS" to R.string.country_south_georgia_and_the_south_sandwich_islands,
		"ES" to R.string.country_spain,
		"LK" to R.string.country_sri_lanka,
		"SD" to R.string.country_sudan,
		"SR" to R.string.country_suriname,
		"SZ" to R.string.country_swaziland,
		"SE" to R.string.country_sweden,
		"CH" to R.string.country_switzerland,
		"SY" to R.string.country_syrian_arab_republic,
		"TW" to R.string.country_taiwan,
		"TJ" to R.string.country_tajikistan,
		"TZ" to R.string.country_tanzania,
		"TH" to R.string.country_thailand,
		"TL" to R.string.country_timor_leste,
		"TG" to R.string.country_togo,
		"TK" to R.string.country_tokelau,
		"TO" to R.string.country_tonga,
		"TT" to R.string.country_trinidad_and_tobago,
		"TN" to R.string.country_tunisia,
		"TR" to R.string.country_turkey,
		"TM" to R.string.country_turkmenistan,
		"TC" to R.string.country_turks_and_caicos_islands,
		"TV" to R.string.country_tuvalu,
		"UG" to R.string.country_uganda,
		"UA" to R.string.country_ukraine,
		"AE" to R.string.country_united_arab_emirates,
		"GB" to R.string.country_united_kingdom,
		"US" to R.string.country_united_states,
		"UY" to R.string.country_uruguay,
		"UZ" to R.string.country_uzbekistan,
		"VU" to R.string.country_vanuatu,
		"VE" to R.string.country_venezuela,
		"VN" to R.string.country_viet_nam,
		"VG" to R.string.country_virgin_islands_british,
		"VI" to R.string.country_virgin_islands_us,
		"WF" to R.string.country_wallis_and_futuna,
		"YE" to R.string.country_yemen,
		"ZM" to R.string.country_zambia,
		"ZW" to R.string.country_zimbabwe
	))

	/**
	 * Returns null in three cases: no country, a country with no alpha2 code, or a code absent
	 * from COUNTRY_MAP. Otherwise it resolves the mapped resource id through context.getString, so
	 * the name follows the Context's current locale. For example, alpha2 "CA" maps to
	 * R.string.country_canada and returns whatever text that resource holds for the active
	 * language.
	 */
	fun getLocalizedName(context: Context, country: Country?): String? {
		if (country == null || country.alpha2 == null) return null
		// Checking membership first guarantees that the lookup on the next line finds a value, so
		// its non-null assertion cannot throw for an unknown code.
		if (!COUNTRY_MAP.containsKey(country.alpha2!!)) return null
		val resId = COUNTRY_MAP[country.alpha2!!]!!
		return context.getString(resId)
	}

	/**
	 * Orders countries by their localized names, with nulls first. A null country and a country
	 * whose name cannot be resolved both count as "no name" and sort before every named country.
	 * The Context is needed to resolve names; it is nullable here, and that case is handled
	 * separately below.
	 */
	class CountryComparator(private val context: Context?) : Comparator<Country?> {
		override fun compare(lhs: Country?, rhs: Country?): Int {
			// Without a Context no name can be resolved, so every pair compares as equal. A stable
			// sort, such as Kotlin's sortedWith, then leaves the list in its original order.
			if (context == null) return 0
			// The next three checks place null countries before non-null ones. A positive result
			// means lhs sorts after rhs. Past these checks, both countries are non-null.
			if (lhs == null && rhs == null) return 0
			if (lhs != null && rhs == null) return 1
			if (lhs == null) return -1
			// Either name can still be null when the code is missing or not in COUNTRY_MAP, so the
			// names get the same null-first ordering as the countries did.
			val lhsName = getLocalizedName(context, lhs)
			val rhsName = getLocalizedName(context, rhs)
			if (lhsName == null && rhsName == null) return 0
			if (lhsName != null && rhsName == null) return 1
			// The rhsName assertion cannot fail here: the line above has already returned whenever
			// lhsName is non-null and rhsName is null. String.compareTo compares UTF-16 code
			// units, not locale-aware collation. So "Canada" sorts before "Chad" because 'a' is
			// below 'h', and a name starting with an accented letter sorts after names starting
			// with plain ASCII letters.
			return if (lhsName == null) -1 else lhsName.compareTo(rhsName!!)
		}
	}
}
