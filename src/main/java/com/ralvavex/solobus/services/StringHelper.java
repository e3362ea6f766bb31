/*
 * Title-cases text for display.
 */
package com.ralvavex.solobus.services;

public class StringHelper {

	/**
	 * Trims the text, splits it on runs of spaces (tabs are not split), capitalizes each word and
	 * joins the words with single spaces. "  hola   MUNDO " becomes "Hola Mundo", and an empty
	 * string yields "".
	 */
	public static String humanize(String string) {
		
		String[] words = string.trim().split("( )+");
		String phrase = "";
		
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			phrase = phrase.concat( (i == 0 ? "" : " ") + capitalize(word) );
		}
		
		return phrase;
	}
	
	/**
	 * An empty string is returned before trimming. A string of only spaces trims to "" and comes
	 * back empty. "mUNDO" becomes "Mundo".
	 */
	public static String capitalize(String string) {
		
		if (string.length() == 0) {
			return string;
		}
		
		string = string.trim();
		
		if (string.length() <= 1) {
			string = string.toUpperCase();
		} else {
			String firstLetter = new String(string.toCharArray(), 0, 1);
			firstLetter = firstLetter.toUpperCase();
			String restOfWord = string.substring(1);
			string = firstLetter.concat(restOfWord.toLowerCase());
		}
		
		return string;
	}
}
