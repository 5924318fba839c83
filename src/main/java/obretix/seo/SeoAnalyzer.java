/*
 * Analyzes one HTML page for search-engine optimisation and produces German report text plus Swing
 * tables from the results. The constructor processes the source, keeps a lower-cased copy and runs
 * analyze(). analyze() rates the keyword list against the description, title and body, then rates
 * eight head and body tags, then scans img and a tags for relative files, in-page anchors and
 * external addresses. Results collect in row vectors and in the report and summary strings. The
 * table and getter methods redo a step only while its flag is false, then wrap the rows in a
 * DefaultTableModel. Subclasses react through four empty hook methods that analyze() calls in a
 * fixed order.
 */
package obretix.seo;

import obretix.KeywordMatcher;
import obretix.StatusCellRenderer;

import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SeoAnalyzer {

	/**
	 * Source after both MetaTagReader passes; tag and meta contents are read from it with their
	 * case unchanged.
	 */
	private String html;
	/**
	 * Lower-cased copy of html that the link scan, anchor lookup and link extraction search, so
	 * tag and attribute names match in any case and every extracted link comes out in lower case.
	 */
	private String lowerHtml;
	/**
	 * Each row is a Vector. metaRows hold tag name, Integer length, Integer rating code and status
	 * text. keywordRows hold the keyword and its counts in description, title and body. Link,
	 * image, anchor and external rows hold the address and an icon.
	 */
	private Vector metaRows, pageRows, linkRows, imageRows, externalRows,
			anchorRows, keywordRows;
	/**
	 * Flags that let the table and getter methods skip work already done; bodyEvaluated becomes
	 * true only when the page has keywords and a non-empty body.
	 */
	private boolean metaParsed = false, bodyEvaluated = false,
			imagesScanned = false, linksScanned = false;
	/**
	 * Template of four single-space cells, copied for each keyword row and for the totals row so
	 * every cell starts non-empty.
	 */
	private Vector emptyRow;
	/**
	 * status is set by evaluateMeta as a side effect and read right after by parseMetaTags. report
	 * receives every message plus tag contents and per-tag headings; summary leaves out the
	 * contents and those headings.
	 */
	private String status = "", report = "", summary = "";
	/**
	 * Scratch row shared by the building methods; each assigns a fresh Vector before filling it.
	 */
	private Vector currentRow;
	/**
	 * Rating codes stored in the third cell of each meta row; toDisplayRow turns them into ok,
	 * warning or error icons, and a code without an icon, such as NOT_CHECKED, shows as a dash.
	 */
	public static final int TOO_LONG = 1, TOO_SHORT = 2, ACCEPTABLE = 3,
			OPTIMAL = 4, WARNING = 5, NOT_FOUND = 6, NOT_RATED = 7,
			NOT_CHECKED = 8;
	/**
	 * Static, so each constructor call replaces the icons for every instance.
	 */
	private static ImageIcon okIcon, warnIcon, errorIcon;
	/**
	 * One renderer shared by all tables, attached to whichever column holds icons.
	 */
	private static final StatusCellRenderer cellRenderer = new StatusCellRenderer();
	private String baseDir;

	/**
	 * Positions of the rows in metaRows, fixed by the order parseMetaTags appends them;
	 * evaluateMeta receives each of these plus one.
	 */
	public static final int META_KEYWORDS = 0, META_DESCRIPTION = 1,
			META_TITLE = 2, META_BODY = 3, META_AUTHOR = 4,
			META_GENERATOR = 5, META_ROBOTS = 6, META_REVISIT_AFTER = 7;

	public static final int COLUMN_TAG = 1, COLUMN_LENGTH = 2,
			COLUMN_RATING = 3, COLUMN_TEXT = 4, COLUMN_ICON = 5,
			COLUMN_ROW = 6, COLUMN_LINK = 7;

	/**
	 * Selectors for scanLinks; any other value makes it return without scanning.
	 */
	static final int SCAN_IMAGES = 0, SCAN_LINKS = 1;

	/**
	 * The row vectors, html, lowerHtml and emptyRow must all exist before analyze() runs, since it
	 * fills the vectors, searches both strings and copies emptyRow.
	 */
	public SeoAnalyzer(String doc, String baseDir, ImageIcon okIcon,
			ImageIcon warnIcon, ImageIcon errorIcon) {
		metaRows = new Vector();
		linkRows = new Vector();
		imageRows = new Vector();
		externalRows = new Vector();
		anchorRows = new Vector();
		keywordRows = new Vector();
		html = MetaTagReader.prepareSource(doc);
		html = MetaTagReader.cleanSource(html);
		lowerHtml = html.toLowerCase();
		this.baseDir = baseDir;
		this.emptyRow = new Vector(4);
		this.emptyRow.addElement(" ");
		this.emptyRow.addElement(" ");
		this.emptyRow.addElement(" ");
		this.emptyRow.addElement(" ");
		this.okIcon = okIcon;
		this.warnIcon = warnIcon;
		this.errorIcon = errorIcon;
		// Because analyze() runs from the constructor, hooks overridden in a subclass run before
		// that subclass's own field initializers and constructor body.
		analyze();
	}

	/**
	 * index is one of the META_ constants; a value outside 0 to 7 throws from elementAt.
	 */
	public Vector getMetaRow(int index) {
		if (!metaParsed)
			parseMetaTags();

		return (Vector) (metaRows.elementAt(index));
	}

	/**
	 * Builds a fresh table on each call from keywordRows, including the blank separator and the
	 * Summe totals row. While bodyEvaluated is false the keywords are evaluated again, which
	 * rebuilds keywordRows and appends the keyword ratings to report and summary once more.
	 */
	public JTable keywordTable() {
		if (!bodyEvaluated)
			evaluateKeywords();
		DefaultTableModel ret = new DefaultTableModel();
		ret
				.setColumnIdentifiers(new String[] { "Keyword",
						"Anz. in Description", "Anz. im Titel", "Anz. im Body" });
		for (int i = 0; i < keywordRows.size(); i++)
			ret.addRow((Vector) (keywordRows.elementAt(i)));

		return (new JTable(ret));
	}

	/**
	 * Rows come out in META_ index order through toDisplayRow, so the Bewertung column holds
	 * icons; the renderer is attached through the view index of model column 2.
	 */
	public JTable metaTable() {
		DefaultTableModel ret = new DefaultTableModel();
		ret.setColumnIdentifiers(new String[] { "Tag", "Länge", "Bewertung",
				"Beschreibung" });
		ret.addRow(toDisplayRow(getMetaRow(META_KEYWORDS)));
		ret.addRow(toDisplayRow(getMetaRow(META_DESCRIPTION)));
		ret.addRow(toDisplayRow(getMetaRow(META_TITLE)));
		ret.addRow(toDisplayRow(getMetaRow(META_BODY)));
		ret.addRow(toDisplayRow(getMetaRow(META_AUTHOR)));
		ret.addRow(toDisplayRow(getMetaRow(META_GENERATOR)));
		ret.addRow(toDisplayRow(getMetaRow(META_ROBOTS)));
		ret.addRow(toDisplayRow(getMetaRow(META_REVISIT_AFTER)));

		JTable table = new JTable(ret);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(2))
				.setCellRenderer(cellRenderer);
		return (table);
	}

	/**
	 * Copies cells 0, 1 and 3 unchanged and replaces the rating code in cell 2 by an icon. Cell 2
	 * must hold an Integer, since the switch unboxes it. Example: a title of 45 characters is
	 * rated OPTIMAL and shows okIcon, while one of 80 is ACCEPTABLE and shows warnIcon.
	 */
	public Vector toDisplayRow(Vector v) {
		Vector ret = new Vector();

		ret.addElement(v.elementAt(0));
		ret.addElement(v.elementAt(1));
		switch ((Integer) v.elementAt(2)) {
		case OPTIMAL:
		case NOT_RATED: {
			ret.addElement(okIcon);
			break;
		}
		case ACCEPTABLE:
		case WARNING: {
			ret.addElement(warnIcon);
			break;
		}
		case TOO_LONG:
		case TOO_SHORT:
		case NOT_FOUND: {
			ret.addElement(errorIcon);
			break;
		}
		default: {
			ret.addElement("-");
		}
		}
		ret.addElement(v.elementAt(3));
		return (ret);
	}

	/**
	 * Column 1 holds the ok or error icon from the file check against baseDir.
	 */
	public JTable linkTable() {
		DefaultTableModel ret = new DefaultTableModel();
		ret.setColumnIdentifiers(new String[] { "Relativer Link",
				"Auf der Festplatte gefunden" });
		if (!linksScanned)
			scanLinks(SCAN_LINKS);

		for (int i = 0; i < linkRows.size(); i++)
			ret.addRow((Vector) (linkRows.elementAt(i)));
		JTable table = new JTable(ret);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(1))
				.setCellRenderer(cellRenderer);
		return (table);
	}

	/**
	 * anchorRows is filled by both scan kinds and never cleared, so anchors from img and a tags
	 * appear here, each address once.
	 */
	public JTable anchorTable() {
		if (!linksScanned)
			scanLinks(SCAN_LINKS);
		DefaultTableModel ret = new DefaultTableModel();
		ret.setColumnIdentifiers(new String[] { "Anker", "Status" });
		for (int i = 0; i < anchorRows.size(); i++)
			ret.addRow((Vector) (anchorRows.elementAt(i)));
		JTable table = new JTable(ret);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(1))
				.setCellRenderer(cellRenderer);
		return (table);
	}

	/**
	 * Column 1 holds the ok or error icon from the file check of each relative src.
	 */
	public JTable imageTable() {
		if (!imagesScanned)
			scanLinks(SCAN_IMAGES);
		DefaultTableModel ret = new DefaultTableModel();
		ret.setColumnIdentifiers(new String[] { "Grafik", "Status" });
		for (int i = 0; i < imageRows.size(); i++)
			ret.addRow((Vector) (imageRows.elementAt(i)));
		JTable table = new JTable(ret);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(1))
				.setCellRenderer(cellRenderer);
		return (table);
	}

	/**
	 * Rescans both kinds on every call; externalRows is not cleared, but the duplicate check keeps
	 * each address once, so repeated calls give the same list.
	 */
	public JTable externalTable() {
		scanLinks(SCAN_LINKS);
		scanLinks(SCAN_IMAGES);
		DefaultTableModel ret = new DefaultTableModel();
		ret.setColumnIdentifiers(new String[] { "Externe Adresse", "Status" });
		for (int i = 0; i < externalRows.size(); i++)
			ret.addRow((Vector) (externalRows.elementAt(i)));
		JTable table = new JTable(ret);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(1))
				.setCellRenderer(cellRenderer);
		return (table);
	}

	/**
	 * Runs the whole analysis in a fixed order: keyword ratings, then the eight tag ratings, then
	 * the image scan before the link scan. The Link-Check heading is written just before the
	 * scans, so anchor errors from hasAnchor land under it.
	 */
	public void analyze() {
		evaluateKeywords();
		parseMetaTags();
		onMetaReady();
		report = report.concat("----------------------------------------------------\n\n");
		summary = summary.concat("----------------------------------------------------\n\n");
		report = report.concat("Link-Check:\n\n");
		summary = summary.concat("Link-Check\n\n");
		scanLinks(SCAN_IMAGES);
		scanLinks(SCAN_LINKS);
		onLinksReady();
		onKeywordsReady();
		onAnalysisDone();
		report = report.concat("\n\nLink-Check abgeschlossen.\n\n");
		summary = summary.concat("\n\nLink-Check abgeschlossen.\n\n");
	}

	/**
	 * Fills columns 1 to 3 of each keyword row with its occurrence count, or a space when it is
	 * absent, and counts how many keywords appear at least once in each text. With at least one
	 * keyword it then appends a blank row and a Summe row and writes a rating for each non-empty
	 * text.
	 */
	private void evaluateKeywords() {
		parseKeywords();
		// All three searched texts are lower-cased before matching.
		String description = MetaTagReader.getMetaContent(html, "description");
		description = description.toLowerCase();
		String title = MetaTagReader.getTagContent(html, "title");
		title = title.toLowerCase();
		String body = MetaTagReader.getTagContent(html, "body");
		body = body.toLowerCase();

		int descriptionCounter = 0, titleCounter = 0, bodyCounter = 0, descriptionAbsent = 0, titleAbsent = 0, bodyAbsent = 0;
		for (int i = 0; i < keywordRows.size(); i++) {
			// The keyword is passed as parsed from html, the searched text lower-cased.
			int count = KeywordMatcher.countOccurrences(
					(String) ((Vector) (keywordRows.elementAt(i))).elementAt(0),
					description);
			if (count > 0) {
				((Vector) (keywordRows.elementAt(i))).setElementAt(new Integer(
						count), 1);
				descriptionCounter++;
			} else {
				((Vector) (keywordRows.elementAt(i))).setElementAt(" ", 1);
				descriptionAbsent++;
			}
			count = KeywordMatcher.countOccurrences(
					(String) ((Vector) (keywordRows.elementAt(i))).elementAt(0),
					title);
			if (count > 0) {
				((Vector) (keywordRows.elementAt(i))).setElementAt(new Integer(
						count), 2);
				titleCounter++;
			} else {
				((Vector) (keywordRows.elementAt(i))).setElementAt(" ", 2);
				titleAbsent++;
			}
			count = KeywordMatcher.countOccurrences(
					(String) ((Vector) (keywordRows.elementAt(i))).elementAt(0),
					body);
			if (count > 0) {
				((Vector) (keywordRows.elementAt(i))).setElementAt(new Integer(
						count), 3);
				bodyCounter++;
			} else {
				((Vector) (keywordRows.elementAt(i))).setElementAt(" ", 3);
				bodyAbsent++;
			}
		}
		// Without a keywords meta tag, no totals row is added and no keyword messages reach report
		// or summary.
		if (keywordRows.size() > 0) {
			// empty separator row before the totals row
			currentRow = new Vector(4);
			keywordRows.addElement(currentRow);
			// The totals row starts from emptyRow, so a text skipped below keeps a single space in
			// its column.
			currentRow = new Vector(emptyRow);
			currentRow.setElementAt("Summe", 0);
			if (title.length() > 0) {
				report = report.concat("Bewertung der Suchwörter im Tag: TITLE\n\n");
				currentRow.setElementAt(String.valueOf(titleCounter)
						.concat(" Wörter"), 2);
				// Example: 4 keywords found in the title give the + message; 2 or 7 give the -
				// message.
				if (titleCounter >= 3 && titleCounter <= 6) {
					report = report
							.concat("+ Die Wiederholung der Keywords im Titel ist in Ordnung. Auf dieser Seite sind es ".concat(String.valueOf(titleCounter)))
							.concat(" Wiederholungen. Optimal ist es, wenn dies die ersten Keywords sind!\n\n");
					summary = summary
							.concat("+ Die Wiederholung der Keywords im Titel ist in Ordnung. Auf dieser Seite sind es ".concat(String.valueOf(titleCounter)))
							.concat(" Wiederholungen. Optimal ist es, wenn dies die ersten Keywords sind!\n\n");
				} else {
					report = report
							.concat("- Es sollten 3-6 der Keywords im Titel vorkommen. Auf dieser Seite sind es ".concat(String.valueOf(titleCounter)))
							.concat(". Optimal wäre es, wenn dies die ersten Keywords wären!\n\n");
					summary = summary
							.concat("- Es sollten 3-6 der Keywords im Titel vorkommen. Auf dieser Seite sind es ".concat(String.valueOf(titleCounter)))
							.concat(". Optimal wäre es, wenn dies die ersten Keywords wären!\n\n");
				}
			}
			if (description.length() > 0) {
				report = report
						.concat("Bewertung der Suchwörter im Meta-Tag: DESCRIPTION\n\n");
				currentRow.setElementAt(String
						.valueOf(descriptionCounter).concat(" Wörter"), 1);
				// Fewer than 4 keywords found in the description give the - message; 4 or more
				// give the + message with no upper bound.
				if (descriptionCounter < 4) {
					report = report
							.concat("- Es sollten einige der Keywords in der Description vorkommen. Auf dieser Seite sind es nur ".concat(String.valueOf(descriptionCounter)))
							.concat(". Optimal wäre es, wenn sie hier einige der ersten Keywords verarbeiten würden!\n\n");
					summary = summary
							.concat("- Es sollten einige der Keywords in der Description vorkommen. Auf dieser Seite sind es nur ".concat(String.valueOf(descriptionCounter)))
							.concat(". Optimal wäre es, wenn sie hier einige der ersten Keywords verarbeiten würden!\n\n");
				} else {
					report = report
							.concat("+ Die Wiederholung der Keywords in der Description in Ordnung. Achten Sie darauf, das dies nicht zu viele werden, da es ansonsten auch als Spam angesehen werden kann.\n\n");
					summary = summary
							.concat("+ Die Wiederholung der Keywords in der Description in Ordnung. Achten Sie darauf, das dies nicht zu viele werden, da es ansonsten auch als Spam angesehen werden kann.\n\n");
				}
			}
			if (body.length() > 0) {
				report = report
						.concat("Bewertung der Suchwörter im Tag: BODY\n\n");
				// keywordRows.size() - 1 is the keyword count, because the blank separator row is
				// already added and the Summe row is not, so the divisor is at least 1. Example: 5
				// of 7 keywords in the body give 500 / 7 = 71 after integer division, shown as
				// 71%.
				currentRow.setElementAt(
						String.valueOf((bodyCounter * 100)
										/ (keywordRows.size() - 1)).concat("%"), 3);
				// Bands: below 50 percent gives -, 50 to 79 gives o, 80 and above gives +.
				if ((bodyCounter * 100) / (keywordRows.size() - 1) < 50) {
					report = report
							.concat("- Im Body ihrer Seite kommen nur ".concat(String.valueOf((bodyCounter * 100)
									/ (keywordRows.size() - 1))))
							.concat("% ihrer Keywords vor! Sie sollten versuchen möglichst alle Keywords im Body zu verarbeiten. Übrigens, wenn Sie Keywords löschen, erhöhen Sie den Wert der verbleibenden!\n\n");
					summary = summary
							.concat("- Im Body ihrer Seite kommen nur ".concat(String.valueOf((bodyCounter * 100)
									/ (keywordRows.size() - 1))))
							.concat("% ihrer Keywords vor! Sie sollten versuchen möglichst alle Keywords im Body zu verarbeiten. Übrigens, wenn Sie Keywords löschen, erhöhen Sie den Wert der verbleibenden!\n\n");
				} else if ((bodyCounter * 100) / (keywordRows.size() - 1) < 80) {
					report = report
							.concat("o Im Body ihrer Seite werden ".concat(String.valueOf((bodyCounter * 100)
									/ (keywordRows.size() - 1))))
							.concat("% ihrer Keywords verarbeitet. Dies ist ein guter Wert, Sie sollten aber trotzdem versuchen, möglichst alle Keywords im Body zu verarbeiten. Übrigens, wenn Sie Keywords löschen, erhöhen Sie den Wert der verbreibenden\n\n");
					summary = summary
							.concat("o Im Body ihrer Seite werden ".concat(String.valueOf((bodyCounter * 100)
									/ (keywordRows.size() - 1))))
							.concat("% ihrer Keywords verarbeitet. Dies ist ein guter Wert, Sie sollten aber trotzdem versuchen, möglichst alle Keywords im Body zu verarbeiten. Übrigens, wenn Sie Keywords löschen, erhöhen Sie den Wert der verbreibenden\n\n");
				} else {
					report = report
							.concat("+ Im Body ihrer Seite werden ".concat(String.valueOf((bodyCounter * 100)
									/ (keywordRows.size() - 1))))
							.concat("% ihrer Keywords verarbeitet. Dies ist ein sehr guter Wert!\n\n");
					summary = summary
							.concat("+ Im Body ihrer Seite werden ".concat(String.valueOf((bodyCounter * 100)
									/ (keywordRows.size() - 1))))
							.concat("% ihrer Keywords verarbeitet. Dies ist ein sehr guter Wert!\n\n");
				}
				// Set only on this path, so a page without body text or without keywords is
				// evaluated again by keywordTable.
				bodyEvaluated = true;
			}
			keywordRows.addElement(currentRow);
		}
	}

	/**
	 * Splits the keywords meta content on commas into fresh keyword rows, trimming only space
	 * characters from each end, so tabs stay. Returns whether the content was non-empty;
	 * keywordRows is replaced in both cases.
	 */
	private boolean parseKeywords() {
		keywordRows = new Vector();
		String keywords = MetaTagReader.getMetaContent(html, "keywords");
		if (keywords.length() > 0) {
			int commaPos = 0, endIndex = -1;
			boolean iscomma = true;
			while (iscomma) {
				int beginIndex = endIndex + 1;
				// The search starts one past beginIndex, so a comma directly at beginIndex stays
				// inside the next keyword. Example: "a,b" gives "a" and "b"; ",a,b" gives ",a" and
				// "b"; "a,,b" gives "a" and ",b"; "a, ,b" gives "a", an empty keyword and "b".
				commaPos = keywords.indexOf(",", beginIndex + 1);
				if (commaPos >= 0 && commaPos < keywords.length())
					endIndex = commaPos;
				else {
					iscomma = false;
					endIndex = keywords.length();
				}
				StringBuffer currentKeyword = new StringBuffer(keywords
						.substring(beginIndex, endIndex));
				while (currentKeyword.length() > 0 && currentKeyword.charAt(0) == ' ')
					currentKeyword.deleteCharAt(0);
				while (currentKeyword.length() > 0
						&& currentKeyword.charAt(currentKeyword.length() - 1) == ' ')
					currentKeyword.deleteCharAt(currentKeyword.length() - 1);
				currentRow = new Vector(emptyRow);
				currentRow.setElementAt(currentKeyword.toString(), 0);
				keywordRows.addElement(currentRow);
			}
			return (true);
		} else {
			return (false);
		}
	}

	/**
	 * Appends one row per tag in META_ order, so the row positions match the constants. A second
	 * call would append another set of eight, which the metaParsed checks in the getters avoid.
	 */
	private void parseMetaTags() {
		String content = MetaTagReader.getMetaContent(html, "keywords");
		currentRow = new Vector(4);
		currentRow.addElement("keywords");
		currentRow.addElement(new Integer(content.length()));
		// evaluateMeta sets status as a side effect, so status is added only after this call.
		currentRow.addElement(new Integer(evaluateMeta(META_KEYWORDS + 1,
				content)));
		currentRow.addElement(status);
		metaRows.addElement(currentRow);

		content = MetaTagReader.getMetaContent(html, "description");
		currentRow = new Vector(4);
		currentRow.addElement("description");
		currentRow.addElement(new Integer(content.length()));
		currentRow.addElement(new Integer(evaluateMeta(META_DESCRIPTION + 1,
				content)));
		currentRow.addElement(status);
		metaRows.addElement(currentRow);

		content = MetaTagReader.getTagContent(html, "title");
		currentRow = new Vector(4);
		currentRow.addElement("title");
		currentRow.addElement(new Integer(content.length()));
		currentRow.addElement(new Integer(evaluateMeta(META_TITLE + 1, content)));
		currentRow.addElement(status);
		metaRows.addElement(currentRow);

		content = MetaTagReader.getTagContent(html, "body");
		currentRow = new Vector(4);
		currentRow.addElement("body");
		currentRow.addElement(new Integer(content.length()));
		currentRow.addElement(new Integer(evaluateMeta(META_BODY + 1, content)));
		currentRow.addElement(status);
		metaRows.addElement(currentRow);

		content = MetaTagReader.getMetaContent(html, "author");
		currentRow = new Vector(4);
		currentRow.addElement("AUTHOR");
		currentRow.addElement(new Integer(content.length()));
		currentRow
				.addElement(new Integer(evaluateMeta(META_AUTHOR + 1, content)));
		currentRow.addElement(status);
		metaRows.addElement(currentRow);

		content = MetaTagReader.getMetaContent(html, "generator");
		currentRow = new Vector(4);
		currentRow.addElement("GENERATOR");
		currentRow.addElement(new Integer(content.length()));
		currentRow.addElement(new Integer(evaluateMeta(META_GENERATOR + 1,
				content)));
		currentRow.addElement(status);
		metaRows.addElement(currentRow);

		content = MetaTagReader.getMetaContent(html, "robots");
		currentRow = new Vector(4);
		currentRow.addElement("ROBOTS");
		currentRow.addElement(new Integer(content.length()));
		currentRow
				.addElement(new Integer(evaluateMeta(META_ROBOTS + 1, content)));
		currentRow.addElement(status);
		metaRows.addElement(currentRow);

		content = MetaTagReader.getMetaContent(html, "revisit-after");
		currentRow = new Vector(4);
		currentRow.addElement("REVISIT-AFTER");
		currentRow.addElement(new Integer(content.length()));
		currentRow.addElement(new Integer(evaluateMeta(
				META_REVISIT_AFTER + 1, content)));
		currentRow.addElement(status);
		metaRows.addElement(currentRow);

		metaParsed = true;
	}

	/**
	 * tag is a META_ constant plus one, so the cases run from 1 to 8; any other value returns
	 * WARNING with status left empty. Each case appends its messages to report and usually to
	 * summary, sets status to the text shown in the description column, and returns a rating code.
	 */
	public int evaluateMeta(int tag, String content) {
		int len = content.length();
		status = "";
		switch (tag) {
		case META_KEYWORDS + 1:
			report = report.concat("Meta-Tag: KEYWORDS\nInhalt: \"".concat(content)).concat("\"\n\n");
			if (len == 0) {
				summary = summary
						.concat("- Der Meta-Tag \"KEYWORDS\" wurde nicht gefunden, sie sollten Ihre Seite überarbeiten!\n\n");
				report = report
						.concat("- Der Meta-Tag \"KEYWORDS\" wurde nicht gefunden, sie sollten Ihre Seite überarbeiten!\n\n");
				status = "nicht gefunden";
				return NOT_FOUND;
			}
			// countKeywords counts commas plus one. Bands: over 200 gives TOO_LONG, under 10 gives
			// TOO_SHORT, and 10 to 200 gives OPTIMAL.
			int counter = countKeywords(content);
			if (counter > 200) {
				summary = summary
						.concat("- Die Anzahl der Keywords darf nicht über 200 liegen, optimal sind 10-20 Wörter!\n\n");
				report = report
						.concat("- Die Anzahl der Keywords darf nicht über 200 liegen, optimal sind 10-20 Wörter!\n\n");
				status = "zu lang".concat(" (".concat(String.valueOf(counter))).concat(" Wörter)");
				return TOO_LONG;
			}
			if (counter < 10) {
				summary = summary
						.concat("o Die Anzahl der Keywords sollte nicht so klein sein, optimal sind 10-20 Wörter!\n\n");
				report = report
						.concat("o Die Anzahl der Keywords sollte nicht so klein sein, optimal sind 10-20 Wörter!\n\n");
				status = "zu kurz".concat(" (".concat(String.valueOf(counter))).concat(" Wörter)");
				return TOO_SHORT;
			} else {
				// counter / 2 is the share of the 200 maximum in percent, truncated: 30 keywords
				// give 15%.
				summary = summary
						.concat("+ Die Anzahl der Keywords ist optimal.\n(".concat(String.valueOf(counter))).concat(" Wörter, ").
						concat(String.valueOf(counter / 2)).concat("% der max. erlaubten Keywords).\n\n");
				report = report
						.concat("+ Die Anzahl der Keywords ist optimal.\n(".concat(String.valueOf(counter))).concat(" Wörter, ").
						concat(String.valueOf(counter / 2)).concat("% der max. erlaubten Keywords).\n\n");
				status = "optimal".concat(" (".concat(String.valueOf(counter))).concat(" Wörter)");
				return OPTIMAL;
			}
		// Description bands by character count: empty gives NOT_FOUND, under 50 gives TOO_SHORT,
		// 50 to 69 gives ACCEPTABLE, 70 to 154 gives OPTIMAL, and 155 upwards gives TOO_LONG.
		case META_DESCRIPTION + 1:
			report = report
					.concat("Meta-Tag: DESCRIPTION\nInhalt: \"".concat(content)).concat("\"\n\n");
			if (len == 0) {
				summary = summary
						.concat("- Der Meta-Tag \"DESCRIPTION\" wurde nicht gefunden, sie sollten Ihre Seite überarbeiten!\n\n");
				report = report
						.concat("- Der Meta-Tag \"DESCRIPTION\" wurde nicht gefunden, sie sollten Ihre Seite überarbeiten!\n\n");
				status = "nicht gefunden";
				return NOT_FOUND;
			}
			if (len < 50) {
				summary = summary
						.concat("- Die Anzahl der Zeichen in der Description ist zu kurz. Besser sind 70-155 Zeichen, wobei die wichtigsten Wörter innerhalb der ersten 80 Zeichen liegen sollten, da einige Suchmaschinen danach den Text abschneiden.\n\n");
				report = report
						.concat("- Die Anzahl der Zeichen in der Description ist zu kurz. Besser sind 70-155 Zeichen, wobei die wichtigsten Wörter innerhalb der ersten 80 Zeichen liegen sollten, da einige Suchmaschinen danach den Text abschneiden.\n\n");
				status = "zu kurz";
				return TOO_SHORT;
			}
			if (len >= 70) {
				if (len < 155) {
					summary = summary
							.concat("+ Die Anzahl der Zeichen in der Description ist optimal. Die wichtigsten Wörter sollten innerhalb der ersten 80 Zeichen liegen sollten, da einige Suchmaschinen danach den Text abschneiden.\n\n");
					report = report
							.concat("+ Die Anzahl der Zeichen in der Description ist optimal. Die wichtigsten Wörter sollten innerhalb der ersten 80 Zeichen liegen sollten, da einige Suchmaschinen danach den Text abschneiden.\n\n");
					status = "optimal";
					return OPTIMAL;
				} else {
					summary = summary
							.concat("- Die Anzahl der Zeichen in der Description ist zu lang. Besser sind 70-155 Zeichen, wobei die wichtigsten Wörter innerhalb der ersten 80 Zeichen liegen sollten, da einige Suchmaschinen danach den Text abschneiden.\n\n");
					report = report
							.concat("- Die Anzahl der Zeichen in der Description ist zu lang. Besser sind 70-155 Zeichen, wobei die wichtigsten Wörter innerhalb der ersten 80 Zeichen liegen sollten, da einige Suchmaschinen danach den Text abschneiden.\n\n");
					status = "zu lang";
					return TOO_LONG;
				}

			} else {
				summary = summary
						.concat("o Die Anzahl der Zeichen in der Description ist OK. Besser sind 70-155 Zeichen, wobei die wichtigsten Wörter innerhalb der ersten 80 Zeichen liegen sollten, da einige Suchmaschinen danach den Text abschneiden.\n\n");
				report = report
						.concat("o Die Anzahl der Zeichen in der Description ist OK. Besser sind 70-155 Zeichen, wobei die wichtigsten Wörter innerhalb der ersten 80 Zeichen liegen sollten, da einige Suchmaschinen danach den Text abschneiden.\n\n");
				status = "OK";
				return ACCEPTABLE;
			}
		// Title bands by character count: empty gives NOT_FOUND, under 40 gives TOO_SHORT, 40 to
		// 59 gives OPTIMAL, 60 to 149 gives ACCEPTABLE, and 150 upwards falls through to TOO_LONG.
		case META_TITLE + 1:
			report = report.concat("Tag: TITLE\nInhalt: \"".concat(content)).concat("\"\n\n");
			if (len == 0) {
				summary = summary
						.concat("- Der HTML-Tag \"TITLE\" wurde nicht gefunden, sie sollten Ihre Seite überarbeiten!\n\n");
				report = report
						.concat("- Der HTML-Tag \"TITLE\" wurde nicht gefunden, sie sollten Ihre Seite überarbeiten!\n\n");
				status = "nicht gefunden";
				return NOT_FOUND;
			}
			if (len < 40) {
				summary = summary
						.concat("- Die Anzahl der Zeichen im Titel ist zu kurz. Besser sind 40-60 Zeichen.\n\n");
				report = report
						.concat("- Die Anzahl der Zeichen im Titel ist zu kurz. Besser sind 40-60 Zeichen.\n\n");
				status = "zu kurz";
				return TOO_SHORT;
			}
			if (len < 60) {
				summary = summary
						.concat("+ Die Anzahl der Zeichen im Titel ist optimal (40-60 Zeichen).\n\n");
				report = report
						.concat("+ Die Anzahl der Zeichen im Titel ist optimal (40-60 Zeichen).\n\n");
				status = "optimal";
				return OPTIMAL;
			} else {
				if (len < 150) {
					summary = summary
							.concat("o Die Anzahl der Zeichen im Titel ist noch OK. Besser sind 40-60 Zeichen.\n\n");
					report = report
							.concat("o Die Anzahl der Zeichen im Titel ist noch OK. Besser sind 40-60 Zeichen.\n\n");
					status = "OK";
					return ACCEPTABLE;
				}
			}
			summary = summary
					.concat("- Die Anzahl der Zeichen im Titel ist zu lang. Besser sind 40-60 Zeichen.\n\n");
			report = report
					.concat("- Die Anzahl der Zeichen im Titel ist zu lang. Besser sind 40-60 Zeichen.\n\n");
			status = "zu lang";
			return TOO_LONG;
		// A missing body rates WARNING rather than NOT_FOUND; any body text is left unrated.
		case META_BODY + 1:
			report = report.concat("Tag: BODY\n\n");
			if (len == 0) {
				summary = summary
						.concat("- Der HTML-Tag \"BODY\" wurde nicht gefunden, sie sollten Ihre Seite überarbeiten!\n\n");
				report = report
						.concat("- Der HTML-Tag \"BODY\" wurde nicht gefunden, sie sollten Ihre Seite überarbeiten!\n\n");
				status = "nicht gefunden";
				return WARNING;
			}
			status = "nicht bewertet";
			return NOT_RATED;
		// For author, generator, robots and revisit-after the found content itself becomes the
		// status text and rates OPTIMAL, and their report heading is written only when the tag is
		// missing. A missing author or generator rates WARNING, a missing robots or revisit-after
		// NOT_FOUND.
		case META_AUTHOR + 1:
			if (len == 0) {
				report = report.concat("Meta-Tag: AUTHOR\n\n");
				summary = summary
						.concat("- Der Meta-Tag \"AUTHOR\" wurde nicht gefunden, er ist zwar nicht zwingend notwendig, dennoch sollten Sie Ihre Seite dementsprechend überarbeiten!\n\n");
				report = report
						.concat("- Der Meta-Tag \"AUTHOR\" wurde nicht gefunden, er ist zwar nicht zwingend notwendig, dennoch sollten Sie Ihre Seite dementsprechend überarbeiten!\n\n");
				status = "nicht gefunden";
				return WARNING;
			}
			status = content;
			return OPTIMAL;
		case META_GENERATOR + 1:
			if (len == 0) {
				report = report.concat("Meta-Tag: GENERATOR\n\n");
				summary = summary
						.concat("- Der Meta-Tag \"GENERATOR\" wurde nicht gefunden, dieser Tag ist aber auch nicht zwingend notwendig.\nWenn Sie möchten können Sie Ihre Seite aber mit:\n<META name=\"generator\" content=\"HTML-Format\">\nvervollständigen. \n\n");
				report = report
						.concat("- Der Meta-Tag \"GENERATOR\" wurde nicht gefunden, dieser Tag ist aber auch nicht zwingend notwendig.\nWenn Sie möchten können Sie Ihre Seite aber mit:\n<META name=\"generator\" content=\"HTML-Format\">\nvervollständigen. \n\n");
				status = "nicht gefunden";
				return WARNING;
			} else {
				status = content;
				return OPTIMAL;
			}
		case META_ROBOTS + 1:
			if (len == 0) {
				report = report.concat("Meta-Tag: ROBOTS\n\n");
				summary = summary
						.concat("- Der Meta-Tag \"ROBOTS\" wurde nicht gefunden. Dieser Tag ist aber sehr sinnvoll, da er den Suchmaschinen hilft Ihre Seite richtig zu behandeln:\nAufbau: <META name=\"robots\" content=\"follow\">\nHier steht \"follow\" dafür, dass die Suchmaschinen auch die Links auf den Seiten verfolgen sollen und \"index\" dafür, dass die Seite indiziert werden soll. Sie natürlich auch \"nofollow\" und \"noindex\"eintragen, falls Sie es nicht wünschen.\n\n");
				report = report
						.concat("- Der Meta-Tag \"ROBOTS\" wurde nicht gefunden. Dieser Tag ist aber sehr sinnvoll, da er den Suchmaschinen hilft Ihre Seite richtig zu behandeln:\nAufbau: <META name=\"robots\" content=\"follow\">\nHier steht \"follow\" dafür, dass die Suchmaschinen auch die Links auf den Seiten verfolgen sollen und \"index\" dafür, dass die Seite indiziert werden soll. Sie natürlich auch \"nofollow\" und \"noindex\"eintragen, falls Sie es nicht wünschen.\n\n");
				status = "nicht gefunden";
				return NOT_FOUND;
			} else {
				status = content;
				return OPTIMAL;
			}
		case META_REVISIT_AFTER + 1:
			if (len == 0) {
				report = report.concat("Meta-Tag: REVISIT AFTER\n\n");
				summary = summary
						.concat("- Der Meta-Tag \"REVISIT-AFTER\" wurde nicht gefunden. Dieser Tag ist aber sehr sinnvoll, da er die Suchmaschinen anweist, nach einem bestimmten Zeitraum wieder vorbei zu schauen:\nAufbau: <META name=\"revisit-after\" content=\"4 weeks\">\nSie können außer \"weeks\" auch \"days\" und \"month\" eintragen.\n\n");
				report = report
						.concat("- Der Meta-Tag \"REVISIT-AFTER\" wurde nicht gefunden. Dieser Tag ist aber sehr sinnvoll, da er die Suchmaschinen anweist, nach einem bestimmten Zeitraum wieder vorbei zu schauen:\nAufbau: <META name=\"revisit-after\" content=\"4 weeks\">\nSie können außer \"weeks\" auch \"days\" und \"month\" eintragen.\n\n");
				status = "nicht gefunden";
				return NOT_FOUND;
			} else {
				status = content;
				return OPTIMAL;
			}
		default:
			return WARNING;
		}
	}

	/**
	 * Counts entries as commas plus one, empty ones included: "a,b,c" and "a,,b" both give 3.
	 * evaluateMeta calls it only with non-empty content.
	 */
	private int countKeywords(String content) {
		int commaPos = -1, counter = 1;
		while ((commaPos = content.indexOf(",", commaPos + 1)) >= 0) {
			counter++;
		}
		return counter;
	}

	/**
	 * Finds each "<img " or "<a " in lowerHtml, the trailing space being required, reads its src
	 * or href up to the next ">", and sorts the address into anchor, file or external rows. Only
	 * the row list of the chosen kind is reset; anchorRows and externalRows keep their entries
	 * across calls and rely on the duplicate checks.
	 */
	public void scanLinks(int scanWhat) {
		String word;
		if (scanWhat == SCAN_IMAGES) {
			word = "<img ";
			imagesScanned = true;
			imageRows = new Vector();
		} else if (scanWhat == SCAN_LINKS) {
			word = "<a ";
			linksScanned = true;
			linkRows = new Vector();
		} else
			return;
		int tagStart = -1, tagEnd = 0;
		String link = "";
		while ((tagStart = lowerHtml.indexOf(word, tagStart + 1)) >= 0) {
			// A start without any later ">" yields no link, and the search moves on.
			tagEnd = lowerHtml.indexOf(">", tagStart);
			if (tagEnd >= 0) {
				link = extractLink(tagStart, tagEnd + 1);
				if (link != null) {
					if (isRelative(link)) {
						// Only links starting with "#" are treated as in-page anchors; each is
						// listed once and checked with hasAnchor.
						if (link.startsWith("#")) {
							if (!containsEntry(anchorRows, 0, link)) {
								currentRow = new Vector(2);
								currentRow.addElement(link);

								if (hasAnchor(link))
									currentRow.addElement(okIcon);
								else
									currentRow.addElement(errorIcon);
								anchorRows.addElement(currentRow);
							}
						} else {
							// The file check runs before the duplicate test, so a repeated link is
							// checked again and its row then dropped.
							currentRow = new Vector(2);

							currentRow.addElement(link);

							if (fileExists(link, baseDir))
								currentRow.addElement(okIcon);
							else
								currentRow.addElement(errorIcon);
							if (scanWhat == SCAN_LINKS) {
								if (!containsEntry(linkRows, 0, link))

									linkRows.addElement(currentRow);
							}
							if (scanWhat == SCAN_IMAGES) {
								if (!containsEntry(imageRows, 0, link))

									imageRows.addElement(currentRow);
							}
						}
					} else { // external links
						// The query part of a mailto address is cut so the same address with
						// different parameters is listed once: "mailto:x?subject=y" becomes
						// "mailto:x".
						if (link.startsWith("mailto:") && (link.indexOf("?") >= 0))
							link = link.substring(0, link.indexOf("?"));
						if (!containsEntry(externalRows, 0, link)) {
							currentRow = new Vector(2);
							currentRow.addElement(link);
							// External addresses are not checked and always get the warning icon.
							currentRow.addElement(warnIcon);
							externalRows.addElement(currentRow);
						}
					}
				} // if(link!=null)
			} // if(tagEnd>=0)
		}
	}// linkscan

	/**
	 * Compares the first cell of each row to entry by exact string equality.
	 */
	private boolean containsEntry(Vector vec, int index, String entry) {
		for (int i = 0; i < vec.size(); i++) {
			if (((String) ((Vector) (vec.elementAt(i))).elementAt(0))
					.equals(entry))
				return (true);
		}
		return (false);
	}

	/**
	 * Searches lowerHtml for the anchor name in double quotes. A hit counts only inside an "<a "
	 * tag after the word "name": a ">" must follow it, the nearest ">" before it must precede the
	 * nearest "<a ", and that "<a " must precede "name". Example: for "#top", <a name="top">
	 * passes, but a div with id="top" fails because the nearest ">" before it lies after any
	 * earlier "<a ". Without a match an error line goes to report and summary.
	 */
	private boolean hasAnchor(String link) {
		int pos = -1, lastClose = 0, tagStart = 0, namePos = 0, nextClose = 0;
		link = link.substring(1);
		String anchor = "\"".concat(link).concat("\"");

		while ((pos = lowerHtml.indexOf(anchor, pos + 1)) >= 0) {
			tagStart = lowerHtml.lastIndexOf("<a ", pos);
			if (tagStart >= 0) {
				namePos = lowerHtml.lastIndexOf("name", pos);
				if (namePos >= 0) {
					nextClose = lowerHtml.indexOf(">", pos);
					if (nextClose >= 0) {
						lastClose = lowerHtml.lastIndexOf(">", pos);
						if ((lastClose < tagStart) && (tagStart < namePos)) {
							return (true);
						}
					}
				}

			}
		}
		report = report.concat("Fehler:  Im Dokument verweist ein Link auf den Link-Anker: \"#".concat(link)).concat("\". Dieser wurde aber nicht im Dokument gefunden!\n");
		summary = summary
				.concat("Fehler:  Link-Anker: \"#".concat(link)).concat("\" wurde nicht gefunden!\n");
		return (false);
	}

	/**
	 * '/' is replaced with the platform separator before resolving against dir. Any exception
	 * while building the File counts as missing and is printed to stdout.
	 */
	private boolean fileExists(String link, String dir) {
		File f;
		try {
			f = new File(dir, link
					.replace('/', File.separatorChar));
		} catch (Exception e) {
			System.out.println("Construktor File(\"".concat(String.valueOf(dir)).
					concat("\",\"").concat(String.valueOf(link)).concat("\") geht nicht!!!"));
			return (false);
		}
		// File.exists is also true for directories, so a link to a folder under baseDir counts as
		// found.
		return (f.exists());
	}

	private boolean isRelative(String link) {
		if ((link.indexOf(":") >= 0) || (link.indexOf("file:") >= 0))
			return (false);

		return (true);
	}

	/**
	 * begin and end bound one tag including its ">". Newlines and tabs become spaces, then all
	 * spaces are removed, so href = "x" matches like href="x", though spaces inside the address
	 * vanish too. Only double-quoted values are read; a single-quoted or unquoted value, or a tag
	 * without the attribute, returns null and the tag is skipped.
	 */
	private String extractLink(int begin, int end) {
		String found = lowerHtml.substring(begin, end);
		found = found.replace('\n', ' ');
		found = found.replace('\t', ' ');
		int index;
		// the tag type is checked on the original text, attributes are read
		// from the copy without spaces
		String compact = found;
		StringBuffer foundsb;
		while ((index = compact.indexOf(" ")) >= 0) {
			foundsb = new StringBuffer(compact);
			foundsb.replace(index, index + 1, "");
			compact = foundsb.toString();
		}
		if (found.startsWith("<a ")) {
			index = compact.indexOf("href=\"");
			if (index >= 0) {
				// index + 6 skips the six characters of href=" and the next quote ends the value.
				int endQuote = compact.indexOf("\"", index + 6);
				if (endQuote >= 0) {
					String link = compact.substring(index + 6, endQuote);
					// Requiring a position above zero keeps a leading "#", so "#top" stays whole
					// while "a.html#top" becomes "a.html".
					if (link.lastIndexOf("#") > 0)
						link = link.substring(0, link.lastIndexOf("#"));

					return (link);
				}
			}
		} else if (found.startsWith("<img ")) {
			index = compact.indexOf("src=\"");
			if (index >= 0) {
				// index + 5 skips the five characters of src=" and the next quote ends the value.
				int endQuote = compact.indexOf("\"", index + 5);
				if (endQuote >= 0) {
					String link = compact.substring(index + 5, endQuote);
					if (link.lastIndexOf("#") > 0)
						link = link.substring(0, link.lastIndexOf("#"));

					return (link);
				}
			}
		} // if img
		return (null);
	}

	/**
	 * Hooks for subclasses. analyze() calls them in the order onMetaReady, onLinksReady,
	 * onKeywordsReady, onAnalysisDone, with both link scans between onMetaReady and
	 * onLinksReady.
	 */
	public void onKeywordsReady() {
	}

	public void onLinksReady() {
	}

	public void onMetaReady() {
	}

	public void onAnalysisDone() {
	}

	/**
	 * After the constructor metaParsed is always true, so the getters return the collected results
	 * directly.
	 */
	public Vector getMetaRows() {
		if (!metaParsed)
			parseMetaTags();
		return metaRows;
	}

	/**
	 * Holds every message written so far, including keyword, tag, link-check and anchor messages.
	 */
	public String getReport() {
		if (!metaParsed)
			parseMetaTags();
		return report;
	}

	public String getSummary() {
		if (!metaParsed)
			parseMetaTags();
		return summary;
	}
}
