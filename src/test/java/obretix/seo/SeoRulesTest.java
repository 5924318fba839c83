/*
 * Checks the helpers and the rating bands one input at a time. rate() gives evaluateMeta a string
 * of n x's on an analyzer built from empty HTML, so only the length decides the band; keyword and
 * body bands instead go through evaluateMeta or a whole analysis and are read from the report.
 */
package obretix.seo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import obretix.KeywordMatcher;

/** The rules the jobs rest on: reading tags, counting keywords and the rating bands. */
class SeoRulesTest {

	@Test
	void metaTagReaderFindsTagsInAnyCaseQuotesAndOrder() {
		// prepareSource runs before cleanSource, and the commented-out robots tag is removed, so
		// the first robots match is the uppercase one.
		String html = MetaTagReader.cleanSource(MetaTagReader.prepareSource(
				"<HEAD><!-- <meta name=\"robots\" content=\"old\"> -->\r\n"
				+ "<META NAME=\"Robots\" CONTENT=\"Index, Follow\">\r"
				+ "<meta content='4 Weeks' name='revisit-after'>\n"
				+ "<meta http-equiv=\"refresh\" content=\"5\"></HEAD><Body class=\"x\">a\nb</BODY>"));
		assertTrue(html.indexOf('\r') < 0);
		// NAME and CONTENT match in capitals, and "Robots" matches "robots" regardless of case.
		assertEquals("Index, Follow", MetaTagReader.getMetaContent(html, "robots"));
		assertEquals("4 Weeks", MetaTagReader.getMetaContent(html, "revisit-after"));
		assertEquals("", MetaTagReader.getMetaContent(html, "author"));
		// The opening tag may carry attributes and the closing tag may be in another case; the
		// newline inside is kept.
		assertEquals("a\nb", MetaTagReader.getTagContent(html, "body"));
		assertEquals("", MetaTagReader.getTagContent(html, "title"));
		assertEquals("", MetaTagReader.prepareSource(null));
	}

	@Test
	void keywordMatcherCountsWithoutOverlapAndIgnoringCase() {
		// The match inside "xab" counts, giving 3.
		assertEquals(3, KeywordMatcher.countOccurrences("Ab", "ab xab AB"));
		// Matches at 0 and 2; the search then resumes at 4, where only one character is left, so
		// the count is 2.
		assertEquals(2, KeywordMatcher.countOccurrences("aa", "aaaaa"));
		assertEquals(0, KeywordMatcher.countOccurrences("", "text"));
	}

	static int rate(int tag, int length) {
		return SeoAnalyzerTest.analyze("").evaluateMeta(tag, "x".repeat(length));
	}

	@Test
	void titleBands() {
		// evaluateMeta is given the META_ constant plus one, while getMetaRow takes the constant
		// itself.
		int title = SeoAnalyzer.META_TITLE + 1;
		// The edges tested are 0 not found, 39 too short, 40 optimal, 60 acceptable and 150 too
		// long.
		assertEquals(SeoAnalyzer.NOT_FOUND, rate(title, 0));
		assertEquals(SeoAnalyzer.TOO_SHORT, rate(title, 39));
		assertEquals(SeoAnalyzer.OPTIMAL, rate(title, 40));
		assertEquals(SeoAnalyzer.ACCEPTABLE, rate(title, 60));
		assertEquals(SeoAnalyzer.TOO_LONG, rate(title, 150));
	}

	@Test
	void descriptionBands() {
		int description = SeoAnalyzer.META_DESCRIPTION + 1;
		assertEquals(SeoAnalyzer.TOO_SHORT, rate(description, 49));
		assertEquals(SeoAnalyzer.ACCEPTABLE, rate(description, 50));
		assertEquals(SeoAnalyzer.OPTIMAL, rate(description, 70));
		// A 155-character description goes through a whole analysis, so both the meta row and the
		// report line are checked.
		SeoAnalyzer seo = SeoAnalyzerTest.analyze(
				"<meta name=\"description\" content=\"" + "y".repeat(155) + "\">");
		assertEquals(Arrays.asList("description", 155, SeoAnalyzer.TOO_LONG, "zu lang"),
				seo.getMetaRow(SeoAnalyzer.META_DESCRIPTION));
		assertTrue(seo.getReport().contains("- Die Anzahl der Zeichen in der Description ist zu lang."));
	}

	@Test
	void keywordCountBands() {
		int keywords = SeoAnalyzer.META_KEYWORDS + 1;
		SeoAnalyzer seo = SeoAnalyzerTest.analyze("");
		// 9 comma-separated words are too short; 10 are optimal.
		assertEquals(SeoAnalyzer.TOO_SHORT, seo.evaluateMeta(keywords, "a,b,c,d,e,f,g,h,i"));
		assertEquals(SeoAnalyzer.OPTIMAL, seo.evaluateMeta(keywords, "a,b,c,d,e,f,g,h,i,j"));
		// evaluateMeta appends its rating to the report; 10 words being 5% implies a maximum of
		// 200 keywords.
		assertTrue(seo.getReport().endsWith("+ Die Anzahl der Keywords ist optimal.\n(10 Wörter, 5% der max. erlaubten Keywords).\n\n"));
		// 200 "a," plus a final "a" make 201 words, which is too many.
		assertEquals(SeoAnalyzer.TOO_LONG, seo.evaluateMeta(keywords, "a,".repeat(200) + "a"));
	}

	static String bodyRating(String body) {
		SeoAnalyzer seo = SeoAnalyzerTest.analyze(
				"<meta name=\"keywords\" content=\"one, two, three, four, five\"><body>" + body + "</body>");
		// Adding 6 skips "BODY\n\n", so the result starts at the body rating line.
		return seo.getReport().substring(seo.getReport().indexOf("BODY\n\n") + 6);
	}

	@Test
	void bodyPercentBands() {
		// Of 5 keywords, 2 found gives 40% and "-", 3 gives 60% and "o", and 4 gives 80% and "+".
		assertTrue(bodyRating("one two").startsWith("- Im Body ihrer Seite kommen nur 40%"));
		assertTrue(bodyRating("one two three").startsWith("o Im Body ihrer Seite werden 60%"));
		assertTrue(bodyRating("one two three four").startsWith("+ Im Body ihrer Seite werden 80%"));
	}
}
