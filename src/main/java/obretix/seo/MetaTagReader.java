package obretix.seo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the parts of an HTML text that SeoAnalyzer rates: meta tag contents and the text inside
 * a tag. Tag and attribute names match in any case; contents keep their case.
 */
public class MetaTagReader {

	private static final Pattern COMMENT = Pattern.compile("<!--.*?-->", Pattern.DOTALL);
	private static final Pattern META = Pattern.compile("<meta\\s[^>]*>",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile(
			"([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

	/**
	 * The document as text to parse: null gives "", CR LF and a lone CR become LF.
	 */
	public static String prepareSource(String doc) {
		if (doc == null)
			return "";
		return doc.replace("\r\n", "\n").replace('\r', '\n');
	}

	/**
	 * Drops HTML comments, so commented-out tags and links are not rated.
	 */
	public static String cleanSource(String html) {
		return COMMENT.matcher(html).replaceAll("");
	}

	/**
	 * The content attribute of the first meta tag whose name attribute is name, or "" when there
	 * is none.
	 */
	public static String getMetaContent(String html, String name) {
		Matcher meta = META.matcher(html);
		while (meta.find()) {
			String tagName = null, content = "";
			Matcher attribute = ATTRIBUTE.matcher(meta.group());
			while (attribute.find()) {
				String value = attribute.group(2) != null ? attribute.group(2)
						: attribute.group(3);
				if (attribute.group(1).equalsIgnoreCase("name"))
					tagName = value;
				else if (attribute.group(1).equalsIgnoreCase("content"))
					content = value;
			}
			if (name.equalsIgnoreCase(tagName))
				return content;
		}
		return "";
	}

	/**
	 * What stands between the first &lt;tag&gt; or &lt;tag ...&gt; and its closing tag, or ""
	 * when the tag is absent.
	 */
	public static String getTagContent(String html, String tag) {
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(?:\\s[^>]*)?>(.*?)</"
				+ Pattern.quote(tag) + "\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
				.matcher(html);
		return m.find() ? m.group(1) : "";
	}
}
