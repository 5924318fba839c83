package obretix;

/**
 * Counts keywords in a text for the SEO keyword table.
 */
public class KeywordMatcher {

	/**
	 * How often keyword occurs in text, not overlapping and ignoring case. An empty keyword counts
	 * 0.
	 */
	public static int countOccurrences(String keyword, String text) {
		if (keyword.length() == 0)
			return 0;
		String word = keyword.toLowerCase();
		String lowerText = text.toLowerCase();
		int counter = 0, from = 0;
		while ((from = lowerText.indexOf(word, from)) >= 0) {
			counter++;
			from += word.length();
		}
		return counter;
	}
}
