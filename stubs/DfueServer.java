/*
 * Stand-in for the dial-up (DFÜ) monitoring server that the monitor applet polls on port 4295.
 * java stubs/DfueServer.java [secondsUntilDisconnect]   (-1, the default: not connected; -2: manual)
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class DfueServer {

	static final AtomicInteger clients = new AtomicInteger();
	static final long started = System.currentTimeMillis();
	static int untilDisconnect = -1;

	public static void main(String[] args) throws Exception {
		if (args.length > 0)
			untilDisconnect = Integer.parseInt(args[0]);
		try (ServerSocket server = new ServerSocket(4295)) {
			System.out.println("DfueServer listening on port 4295");
			while (true) {
				Socket client = server.accept();
				new Thread(() -> serve(client)).start();
			}
		}
	}

	static void serve(Socket client) {
		clients.incrementAndGet();
		try (client) {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			byte[] request = new byte[256];
			while (in.read(request) > 0) {
				int seconds = (int) ((System.currentTimeMillis() - started) / 1000);
				int left = untilDisconnect < 0 ? untilDisconnect : Math.max(0, untilDisconnect - seconds);
				byte[] ip = client.getLocalAddress().getHostAddress().getBytes(StandardCharsets.US_ASCII);
				out.write(ByteBuffer.allocate(12 + ip.length).order(ByteOrder.LITTLE_ENDIAN)
						.putInt(clients.get()).putInt(seconds).putInt(left).put(ip).array());
			}
		} catch (Exception e) {
			System.out.println("client gone: " + e);
		} finally {
			clients.decrementAndGet();
		}
	}
}
