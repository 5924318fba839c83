/*
 * Reads one HTML file as UTF-8 and hands its text and folder to SeoAnalyzer, together with green,
 * yellow and red 12-pixel squares as the three status icons. It prints the analyzer's report, then
 * shows each of its six tables and its summary on its own tab of a window that ends the program
 * when closed.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import obretix.seo.SeoAnalyzer;

/**
 * Rates one HTML file: java -cp target/classes examples/SeoCheck.java page.html
 * Prints the report and shows the tables and the summary in a window.
 */
public class SeoCheck {

	public static void main(String[] args) throws Exception {
		// Made absolute so that getParent() gives the folder for links even for a bare name such
		// as page.html, whose relative File would have a null parent.
		File page = new File(args[0]).getAbsoluteFile();
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		SeoAnalyzer seo = new SeoAnalyzer(html, page.getParent(), square(Color.green),
				square(Color.yellow), square(Color.red));
		System.out.println(seo.getReport());

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Meta-Tags", new JScrollPane(seo.metaTable()));
		tabs.addTab("Keywords", new JScrollPane(seo.keywordTable()));
		tabs.addTab("Links", new JScrollPane(seo.linkTable()));
		tabs.addTab("Grafiken", new JScrollPane(seo.imageTable()));
		tabs.addTab("Anker", new JScrollPane(seo.anchorTable()));
		tabs.addTab("Extern", new JScrollPane(seo.externalTable()));
		tabs.addTab("Zusammenfassung", new JScrollPane(new JTextArea(seo.getSummary())));
		JFrame frame = new JFrame("SEO: " + page.getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(tabs);
		frame.setSize(800, 500);
		frame.setVisible(true);
	}

	private static ImageIcon square(Color color) {
		// A plain colour square is enough for an icon, because the tables draw Icon values as the
		// picture alone.
		BufferedImage image = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 12, 12);
		g.dispose();
		return new ImageIcon(image);
	}
}
