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
		int counter = 0, abs = 0;
		while ((abs = lowerText.indexOf(word, abs)) >= 0) {
			counter++;
			abs += word.length();
		}
		return counter;
	}
}
