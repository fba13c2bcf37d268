/*
 * Builds a fixed lookup once, when the class is initialized, from three-digit mobile country code
 * strings to arrays of number strings. The static block fills a HashMap and then wraps it as
 * unmodifiable, so put or remove through the public field throws UnsupportedOperationException. A
 * lookup for a code that is not listed gets null from Map.get, and the HashMap backing gives no
 * defined iteration order over the codes.
 */
package com.calldorado.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EmergencyNumbers
{
	/**
	 * Keys are strings, so a lookup with the integer 234 finds nothing; each value array keeps the
	 * order in which its numbers are written.
	 */
	public final static Map<String, String[]> emergencyNumbers;

	static
	{
		// Emergency numbers keyed by mobile country code (MCC).
		Map<String, String[]> hashMap = new HashMap<>();
		hashMap.put("234", new String[]{ "112", "999", "911" });//	United Kingdom
		hashMap.put("460", new String[]{ "110", "120", "119", "122", "999", "112" });//	China
		hashMap.put("454", new String[]{ "112", "999" });//	Hong Kong
		hashMap.put("238", new String[]{ "112", "114" });//	Denmark
		hashMap.put("262", new String[]{ "112", "110" });//	Germany
		hashMap.put("230", new String[]{ "112", "158", "155", "150", "156" });//	Czechia
		hashMap.put("214", new String[]{ "112", "091", "061", "080", "092", "062", "", "1006" });//	Spain
		hashMap.put("208", new String[]{ "112", "17", "15" });//	France
		hashMap.put("404", new String[]{ "100", "102", "101", "108", "1906",
				"112", "104" });//	India
		hashMap.put("440", new String[]{ "110", "119", "118", "7119", "9110",
				"911" });//	Japan
		 hashMap.put("450", new String[]{ "112", "119", "111", "113", "182"
		 });//	South Korea
		 hashMap.put("268", new String[]{ "112", "117", "144" });//	Portugal
		 hashMap.put("250", new String[]{ "112", "102", "103", "101", "104",
		 "105" });//	Russia
		 hashMap.put("286", new String[]{ "112", "155", "110", "156", "158",
		 "153", "187", "186", "185", "114", "183", "177" });//	Turkey
		 hashMap.put("232", new String[]{ "112", "133", "144", "122", "128",
		 "140", "141", "142", "147", "" });//	Austria
		 // These three codes carry the same number list, but each put builds its own array, so the
		 // three values are separate array objects.
		 hashMap.put("310", new String[]{ "911", "311", "112" });//	US
		 hashMap.put("311", new String[]{ "911", "311", "112" });//	US
		 hashMap.put("312", new String[]{ "911", "311", "112" });//	US 
		 hashMap.put("724", new String[]{ "190", "192", "193", "191", "194", "197",
		 "198", "199", "153", "100", "128", "112", "911" });//	Brazil
		 hashMap.put("334", new String[]{ "066", "911", "066" });//	Mexico
		 hashMap.put("604", new String[]{ "19", "15", "177", "110", "112" });//	Morocco
		 hashMap.put("510", new String[]{ "110", "118", "113", "119", "115",
		 "129", "123", "112" }); // Indonesia

		emergencyNumbers = Collections.unmodifiableMap(hashMap);
	}
}
