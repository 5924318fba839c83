/*
 * Drives the monitor applet as a page would. page() passes name/value pairs through an AppletStub
 * and calls init only; shown() also puts the applet in a visible Frame and starts it against
 * localhost:4295. The tests that talk to it bind a real ServerSocket on that port, read the
 * fixed-length request the applet sends and write little-endian replies. waitFor polls the
 * applet's fields because they are expected to change some time after the reply is written, not
 * when write returns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** The monitor applet as a page joins it: parameters through an AppletStub, then init() and start(). */
class MonitorTest {

	/**
	 * Only the length of the request is checked, 23 bytes, never its content.
	 */
	static final int REQUEST = "Just Something for now!".length();

	static monitor page(String... nameValues) {
		Map<String, String> params = new HashMap<>();
		// Pairs are read as name at an even index and value at the next one; an odd count throws
		// on the last name.
		for (int i = 0; i < nameValues.length; i += 2)
			params.put(nameValues[i], nameValues[i + 1]);
		monitor applet = new monitor();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		// The applet is initialised but not started, so tests using page() alone open no
		// connection.
		applet.init();
		return applet;
	}

	static monitor shown() {
		monitor applet = page("label", "Router", "background", "336699", "foreground", "FFFFFF",
				"hostaddr", "localhost:4295");
		Frame frame = new Frame();
		frame.add(applet);
		frame.setSize(720, 300);
		frame.setVisible(true);
		applet.start();
		return applet;
	}

	static ServerSocket server() throws Exception {
		ServerSocket server = new ServerSocket();
		// Set before bind so that port 4295 can be bound again right after the previous test
		// closed its socket.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(4295));
		// Makes accept throw after 5 seconds instead of hanging when the applet never connects.
		server.setSoTimeout(5000);
		return server;
	}

	static byte[] reply(String ip, int... ints) {
		ByteBuffer buffer = ByteBuffer.allocate(ints.length * 4 + ip.length()).order(ByteOrder.LITTLE_ENDIAN);
		for (int i : ints)
			buffer.putInt(i);
		return buffer.put(ip.getBytes()).array();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 250 tries 20 ms apart, about 5 seconds; the final assert reports the condition's
		// last value if it never became true.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void decodesEachReplyOfTheServer() throws Exception {
		try (ServerSocket server = server()) {
			monitor applet = shown();
			try (Socket client = server.accept()) {
				client.setSoTimeout(5000);
				InputStream in = client.getInputStream();
				OutputStream out = client.getOutputStream();
				assertEquals(REQUEST, in.readNBytes(REQUEST).length);
				out.write(reply("1.2.3.4", 3, 3725, -1));
				// The IP is the last field decoded, so once it matches, the three counts are
				// expected to be set as well.
				waitFor(() -> "1.2.3.4".equals(applet.strDfueIp));
				assertEquals(3, applet.iAnzahlConnections);
				assertEquals(3725, applet.iTotalRasTime);
				assertEquals(-1, applet.iTimeUntilDisconnect);

				// Each reply answers one request, so the next request is read before the next
				// reply is written.
				in.readNBytes(REQUEST);
				// A 4-byte reply holding only the connection count; the test expects that field
				// alone to change and the others to keep their values.
				out.write(reply("", 300));
				waitFor(() -> applet.iAnzahlConnections == 300);
				assertEquals(3725, applet.iTotalRasTime);
				assertEquals(-1, applet.iTimeUntilDisconnect);
				assertEquals("1.2.3.4", applet.strDfueIp);

				in.readNBytes(REQUEST);
				out.write(reply("", 1, 7, -2));
				waitFor(() -> "0.0.0.0".equals(applet.strDfueIp));
				assertEquals(7, applet.iTotalRasTime);
				assertEquals(-2, applet.iTimeUntilDisconnect);
			} finally {
				// Stopped and hidden even when an assertion fails, so the window does not stay
				// open and the next test can connect afresh.
				applet.stop();
				applet.getParent().setVisible(false);
			}
		}
	}

	@Test
	void missingParameterGivesAllDefaultsAndPortIsDropped() {
		// Without hostaddr, every parameter is expected to take its default, not only the host.
		monitor applet = page("label", "Router", "background", "336699", "foreground", "FFFFFF");
		assertEquals("Default label", applet.titleLabel.getText());
		assertEquals("127.0.0.1", applet.HostAddrValue);
		assertEquals(new Color(0xC0C0C0), applet.getBackground());
		assertEquals("000000", applet.foregroundValue);

		applet = page("label", "Router", "background", "336699", "foreground", "FFFFFF",
				"hostaddr", "monitor.host:8080");
		assertEquals("Router", applet.titleLabel.getText());
		// The ":8080" port is expected to be dropped from the host value.
		assertEquals("monitor.host", applet.HostAddrValue);
		assertEquals(new Color(0x336699), applet.getBackground());
	}

	@Test
	void buttonTogglesTheLogThatShowsTheHost() {
		monitor applet = page("label", "Router", "background", "336699", "foreground", "FFFFFF",
				"hostaddr", "monitor.host:8080");
		assertTrue(applet.logArea.getText().startsWith("monitor.host"));
		// The log is hidden first, so the first click is known to show it whatever its initial
		// state.
		applet.logArea.setVisible(false);
		// dispatchEvent runs the button's action listeners on this thread, so the label can be
		// checked right away.
		applet.logButton.dispatchEvent(new ActionEvent(applet.logButton, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("Hide Log", applet.logButton.getLabel());
		assertTrue(applet.logArea.isVisible());
		applet.logButton.dispatchEvent(new ActionEvent(applet.logButton, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("Show Log", applet.logButton.getLabel());
		assertFalse(applet.logArea.isVisible());
	}

	@Test
	void stopClosesTheConnectionAndStartConnectsAgain() throws Exception {
		monitor applet = shown();
		// Nothing listens on 4295 yet, so start is expected to report the failed connection on the
		// error label.
		assertEquals("IOException aufgetreten !", applet.errorLabel.getText(), "nothing listens yet");
		applet.stop();
		try (ServerSocket server = server()) {
			applet.start();
			try {
				// Checked immediately after start, so connecting is expected to happen inside
				// start itself.
				assertEquals("Keine Fehler", applet.errorLabel.getText());
				try (Socket client = server.accept()) {
					client.setSoTimeout(5000);
					client.getInputStream().readNBytes(REQUEST);
					applet.stop();
					// A read of -1 means the applet closed its end of the socket when stopped.
					assertEquals(-1, client.getInputStream().read());
				}
				applet.start();
				// A second accept on the same server shows that start opens a new connection after
				// stop.
				try (Socket client = server.accept()) {
					client.setSoTimeout(5000);
					assertEquals(REQUEST, client.getInputStream().readNBytes(REQUEST).length);
				}
			} finally {
				applet.stop();
				applet.getParent().setVisible(false);
			}
		}
	}
}
