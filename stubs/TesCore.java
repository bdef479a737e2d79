// A plain stand-in for the TES core, a server these machines lack; it is not the core itself.
// It listens on loopback at the given port and, for each connection, reads one message framed as
// Adapter2Tes frames it (the 30-byte header, then the rest up to the total size in bytes 10 to
// 19), prints its flag and its total and used sizes on one line, and answers with the message it
// received, unchanged.
// Run: java stubs/TesCore.java PORT

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class TesCore {

    public static void main(String[] args) throws Exception {
	ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50,
		InetAddress.getLoopbackAddress());
	System.out.println("TesCore listening on " + server.getLocalSocketAddress());
	while (true) {
	    try (Socket s = server.accept()) {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] header = new byte[30];
		in.readFully(header);
		int total = Integer.parseInt(new String(header, 10, 10));
		byte[] message = Arrays.copyOf(header, total);
		in.readFully(message, 30, total - 30);
		System.out.println(new StringBuffer(new String(header, 0, 10).trim())
			.append(" total ").append(total).append(" used ")
			.append(Integer.parseInt(new String(header, 20, 10))).toString());
		s.getOutputStream().write(message);
		s.getOutputStream().flush();
	    } catch (Exception ex) {
		System.out.println(new StringBuffer("message not read: ").append(ex).toString());
	    }
	}
    }
}
