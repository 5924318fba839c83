/*
 * Runs the monitor applet outside a browser. Each name=value argument becomes an applet parameter,
 * handed over through an AppletStub that reports the applet as active and gives no document base,
 * code base or context. The applet is initialised, placed in a Frame that is then shown, and
 * started; closing the window stops it, disposes the frame and exits the JVM.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Does the browser page's part for the monitor applet:
 * java -cp target/classes examples/MonitorPage.java label=Router background=336699 foreground=FFFFFF hostaddr=127.0.0.1:4295
 */
public class MonitorPage {

	public static void main(String[] args) {
		Map<String, String> params = new HashMap<>();
		for (String arg : args) {
			int eq = arg.indexOf('=');
			// Splits at the first '=', so "label=a=b" gives key "label" and value "a=b"; an
			// argument with no '=' makes substring(0, -1) throw before the applet exists.
			params.put(arg.substring(0, eq), arg.substring(eq + 1));
		}
		monitor applet = new monitor();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		Frame frame = new Frame("DFÜ-Monitor");
		frame.add(applet);
		applet.init();
		frame.setSize(720, 300);
		frame.setVisible(true);
		applet.start();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				frame.dispose();
				System.exit(0);
			}
		});
	}
}
