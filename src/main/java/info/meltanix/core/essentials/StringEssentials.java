/*
 * Cleans strings one character at a time: it strips accent marks with Turkish-aware exceptions,
 * keeps only text, drops control characters, truncates and joins. Each method builds a new
 * StringBuilder sized to the input and returns a new string.
 */
package info.meltanix.core.essentials;

import android.text.TextUtils;

import java.text.Normalizer;

public class StringEssentials
{

	private static final String TURKISH_LETTERS = "çğıöşüÇĞİÖŞÜ";
	private static final String CIRCUMFLEX_LETTERS = "âîûÂÎÛ";

	/**
	 * Turns letters with marks into plain letters. keepTurkish keeps ç ğ ı ö ş ü and their capitals,
	 * keepCircumflex keeps â î û and their capitals; otherwise ı becomes i like the others.
	 */
	public static String removeDiacritics(String s, boolean keepTurkish, boolean keepCircumflex)
	{
		StringBuilder result = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
			// The keep sets are checked first, so with keepTurkish the dotless ı is kept and never
			// reaches the next branch.
			if ((keepTurkish && TURKISH_LETTERS.indexOf(c) >= 0) || (keepCircumflex && CIRCUMFLEX_LETTERS.indexOf(c) >= 0))
			{
				result.append(c);
			}
			else if (c == 'ı')
			{
				// ı has no decomposition, so NFD would leave it as it is; it is mapped to i by
				// hand instead.
				result.append('i');
			}
			else
			{
				// NFD splits a letter into its base plus combining marks, and \p{M} deletes the
				// marks: ç becomes c plus a cedilla and then c, and İ becomes I.
				result.append(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
			}
		}

		return result.toString();
	}

	/**
	 * Keeps letters, digits and spaces only.
	 */
	public static String removeNonTextCharacters(String s)
	{
		StringBuilder result = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
			// Only the plain space survives; tabs and line breaks are dropped along with
			// punctuation.
			if (Character.isLetterOrDigit(c) || c == ' ')
			{
				result.append(c);
			}
		}

		return result.toString();
	}

	public static String removeControlCharacters(String s)
	{
		StringBuilder result = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
			if (!Character.isISOControl(c))
			{
				result.append(c);
			}
		}

		return result.toString();
	}

	public static String limitCharacters(String s, int max)
	{
		// Counts UTF-16 chars, so ("abcdef", 3) gives "abc" and a string already within max is
		// returned as it is.
		return s.length() <= max ? s : s.substring(0, max);
	}

	public static String glue(String[] parts, String separator)
	{
		return TextUtils.join(separator, parts);
	}
}
