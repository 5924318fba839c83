/*
 * Runs one SeoAnalyzer over PAGE in a temporary folder where page.html and pic.png exist and
 * missing.html and nopic.png do not, so link and image rows get OK or ERROR from the disk. PAGE
 * mixes CR LF and LF line ends, double and single quotes, attributes in either order, and a
 * commented-out link and image that no table may list. Three distinct blank icons stand for the
 * statuses; list equality on rows tells them apart by object identity.
 */
package obretix.seo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of the analyzer, on one page in a folder that holds some of its links. */
class SeoAnalyzerTest {

	/**
	 * ImageIcon does not override equals, so each of the three icons equals only itself, which is
	 * what makes assertEquals on rows check the exact status.
	 */
	static final ImageIcon OK = icon(), WARN = icon(), ERROR = icon();

	static final String PAGE = "<html><head>\r\n"
			+ "<title>Alpha Beta Gamma and a page with enough letters</title>\r\n"
			+ "<meta name=\"keywords\" content=\"alpha, beta, gamma, delta, epsilon\">\n"
			+ "<meta content='Alpha and beta in one short description' name='Description'>\n"
			+ "<meta name=\"author\" content=\"Ann\">\n"
			+ "</head><body>\n"
			+ "<a href=\"page.html\">p</a> <a href=\"missing.html#x\">m</a> <a href=\"page.html\">again</a>\n"
			+ "<img src=\"pic.png\"> <img src=\"nopic.png\">\n"
			+ "<a href=\"#top\">t</a> <a href=\"#nowhere\">n</a> <a name=\"top\">T</a>\n"
			+ "<a href=\"http://example.com/x\">e</a> <a href=\"mailto:a@b.de?subject=hi\">m</a>\n"
			+ "<!-- <a href=\"commented.html\">c</a> <img src=\"old.png\"> -->\n"
			+ "alpha alpha beta\n"
			+ "</body></html>";

	@TempDir
	static Path dir;
	static SeoAnalyzer seo;

	@BeforeAll
	static void analyzePage() throws Exception {
		// The files must exist before the analyzer is built, because it rates everything while it
		// is constructed, as hooksRunInOrder shows.
		Files.createFile(dir.resolve("page.html"));
		Files.createFile(dir.resolve("pic.png"));
		seo = analyze(PAGE);
	}

	/**
	 * dir is null when SeoRulesTest calls this before this class has set up, so "." serves as the
	 * folder there.
	 */
	static SeoAnalyzer analyze(String html) {
		return new SeoAnalyzer(html, dir == null ? "." : dir.toString(), OK, WARN, ERROR);
	}

	static ImageIcon icon() {
		return new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
	}

	/**
	 * Rows are read through getValueAt, so they hold what the table shows, icons for statuses
	 * rather than rating constants.
	 */
	static List<List<Object>> rows(JTable table) {
		List<List<Object>> rows = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++) {
			List<Object> row = new ArrayList<>();
			for (int c = 0; c < table.getColumnCount(); c++)
				row.add(table.getValueAt(r, c));
			rows.add(row);
		}
		return rows;
	}

	@Test
	void reportAndSummaryRateKeywordsMetaTagsAndLinks() {
		String report = seo.getReport();
		// The title holds alpha, beta and gamma once each, giving 3 repetitions, and is 47
		// characters long.
		assertTrue(report.startsWith("Bewertung der Suchwörter im Tag: TITLE\n\n+ Die Wiederholung der Keywords im Titel ist in Ordnung. Auf dieser Seite sind es 3 Wiederholungen."), report);
		// Only alpha and beta occur in the 39-character description, and 39 is below the 50 that
		// the description bands need.
		assertTrue(report.contains("- Es sollten einige der Keywords in der Description vorkommen. Auf dieser Seite sind es nur 2."));
		assertTrue(report.contains("Meta-Tag: DESCRIPTION\nInhalt: \"Alpha and beta in one short description\"\n\n- Die Anzahl der Zeichen in der Description ist zu kurz."));
		assertTrue(report.contains("+ Die Anzahl der Zeichen im Titel ist optimal (40-60 Zeichen)."));
		assertTrue(report.contains("Link-Check:\n\n"));
		assertTrue(report.endsWith("\n\nLink-Check abgeschlossen.\n\n"));
		String summary = seo.getSummary();
		assertTrue(summary.contains("- Der Meta-Tag \"ROBOTS\" wurde nicht gefunden."));
		assertTrue(summary.contains("Fehler:  Link-Anker: \"#nowhere\" wurde nicht gefunden!\n"));
		// The summary keeps the ratings but leaves out the quoted tag contents.
		assertFalse(summary.contains("Meta-Tag: DESCRIPTION\nInhalt"), "the summary holds no contents");
	}

	@Test
	void metaRowsCarryLengthRatingAndStatus() {
		assertEquals(8, seo.getMetaRows().size());
		// Each meta row holds the name, the content length, a rating constant and a text; the
		// keywords content is 34 characters with 5 words.
		assertEquals(Arrays.asList("keywords", 34, SeoAnalyzer.TOO_SHORT, "zu kurz (5 Wörter)"),
				seo.getMetaRow(SeoAnalyzer.META_KEYWORDS));
		assertEquals(Arrays.asList("title", 47, SeoAnalyzer.OPTIMAL, "optimal"),
				seo.getMetaRow(SeoAnalyzer.META_TITLE));
		assertEquals(Arrays.asList("AUTHOR", 3, SeoAnalyzer.OPTIMAL, "Ann"),
				seo.getMetaRow(SeoAnalyzer.META_AUTHOR));
		assertEquals(Arrays.asList("ROBOTS", 0, SeoAnalyzer.NOT_FOUND, "nicht gefunden"),
				seo.getMetaRow(SeoAnalyzer.META_ROBOTS));
		List<List<Object>> table = rows(seo.metaTable());
		assertEquals(8, table.size());
		// In the table the rating becomes an icon: the missing generator tag shows WARN.
		assertEquals(Arrays.asList("GENERATOR", 0, WARN, "nicht gefunden"), table.get(5));
		// A rating of 0 is shown as "-" rather than as an icon.
		assertEquals(Arrays.asList("body", 0, "-", ""),
				seo.toDisplayRow(new Vector<>(Arrays.asList("body", 0, 0, ""))));
	}

	@Test
	void keywordTableCountsPerTextThenSums() {
		// Seven rows: one per keyword, then a Summe row last; a count of zero shows as a blank.
		List<List<Object>> table = rows(seo.keywordTable());
		assertEquals(7, table.size());
		assertEquals(Arrays.asList("alpha", 1, 1, 2), table.get(0));
		assertEquals(Arrays.asList("gamma", " ", 1, " "), table.get(2));
		assertEquals(Arrays.asList("epsilon", " ", " ", " "), table.get(4));
		// The sums fit 2 keywords in the description, 3 in the title and 2 of the 5 keywords in
		// the body, which is 40%.
		assertEquals(Arrays.asList("Summe", "2 Wörter", "3 Wörter", "40%"), table.get(6));
	}

	@Test
	void relativeLinksAreCheckedOnDisk() {
		// page.html is listed once although linked twice, missing.html loses its "#x", and the
		// anchor, external and commented-out links are absent.
		assertEquals(Arrays.asList(Arrays.asList("page.html", OK), Arrays.asList("missing.html", ERROR)),
				rows(seo.linkTable()));
	}

	@Test
	void imagesAreCheckedOnDisk() {
		// The commented-out old.png is not listed.
		assertEquals(Arrays.asList(Arrays.asList("pic.png", OK), Arrays.asList("nopic.png", ERROR)),
				rows(seo.imageTable()));
	}

	@Test
	void anchorsAreFoundOrReported() {
		// "#top" counts as found because of the a name="top" tag.
		assertEquals(Arrays.asList(Arrays.asList("#top", OK), Arrays.asList("#nowhere", ERROR)),
				rows(seo.anchorTable()));
		assertTrue(seo.getReport().contains("Fehler:  Im Dokument verweist ein Link auf den Link-Anker: \"#nowhere\". Dieser wurde aber nicht im Dokument gefunden!\n"));
		// Found anchors leave no mark in the report; only missing ones produce an error line.
		assertFalse(seo.getReport().contains("#top"));
	}

	@Test
	void externalAndMailtoAddressesAreListed() {
		// External addresses get WARN, and the "?subject=hi" part of the mailto address is
		// dropped.
		List<List<Object>> expected = Arrays.asList(Arrays.asList("http://example.com/x", WARN),
				Arrays.asList("mailto:a@b.de", WARN));
		assertEquals(expected, rows(seo.externalTable()));
		assertEquals(expected, rows(seo.externalTable()), "a second call adds no repeats");
	}

	/**
	 * Static because the hooks run inside the superclass constructor, before the anonymous
	 * subclass's own fields are set, so an instance list would still be null.
	 */
	static final List<String> hooks = new ArrayList<>();

	@Test
	void hooksRunInOrder() {
		// Cleared because the static list would keep entries from an earlier run.
		hooks.clear();
		new SeoAnalyzer(PAGE, dir.toString(), OK, WARN, ERROR) {
			public void onMetaReady() { hooks.add("meta " + getMetaRows().size()); }
			public void onLinksReady() { hooks.add("links " + getReport().contains("#nowhere")); }
			public void onKeywordsReady() { hooks.add("keywords"); }
			public void onAnalysisDone() { hooks.add("done"); }
		};
		// The entries show that all 8 meta rows exist when onMetaReady runs and that the anchor
		// error is already in the report when onLinksReady runs.
		assertEquals(Arrays.asList("meta 8", "links true", "keywords", "done"), hooks);
	}

	@Test
	void statusColumnsDrawTheIcon() {
		JTable table = seo.imageTable();
		// Row 1, column 1 is nopic.png, whose ERROR icon is drawn with empty text.
		JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1);
		assertSame(ERROR, cell.getIcon());
		assertEquals("", cell.getText());
		JTable meta = seo.metaTable();
		cell = (JLabel) meta.prepareRenderer(meta.getCellRenderer(0, 2), 0, 2);
		assertSame(ERROR, cell.getIcon());
		// The text column keeps its text; only icon values lose it.
		cell = (JLabel) meta.prepareRenderer(meta.getCellRenderer(0, 3), 0, 3);
		assertEquals("zu kurz (5 Wörter)", cell.getText());
	}
}
