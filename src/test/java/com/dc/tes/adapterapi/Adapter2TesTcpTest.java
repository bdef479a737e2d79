/*
 * Drives Adapter2Tes's network calls against an in-process Peer, then checks what the peer
 * received and what the call returned. Settings travel through the system properties channelName,
 * adapterConfig, tesAddr and api4ui.
 */
package com.dc.tes.adapterapi;

import static com.dc.tes.adapterapi.Adapter2TesMessageTest.assertCode;
import static com.dc.tes.adapterapi.Adapter2TesMessageTest.header;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Registering with the core, sending a business request, and exchanging a message with a TCP peer.
public class Adapter2TesTcpTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Without this clearing, a channelName or tesAddr left over from an earlier test would get
     * missingSettingsFailBeforeSending past the checks it expects to fail.
     */
    @After
    public void clearProperties() {
	System.clearProperty("channelName");
	System.clearProperty("adapterConfig");
	System.clearProperty("tesAddr");
	System.clearProperty("api4ui");
    }

    // A peer on a loopback port that the system picks: takes one connection, reads one framed
    // message and answers with reply(message)
    static class Peer extends Thread {
	final ServerSocket server;
	final UnaryOperator<byte[]> reply;
	byte[] received;

	Peer(UnaryOperator<byte[]> reply) throws IOException {
	    // Port 0 lets the system pick a free port, and binding here lets a connection queue before
	    // run reaches accept.
	    server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
	    this.reply = reply;
	    // Daemon, so a peer that never gets a connection does not keep the JVM running.
	    setDaemon(true);
	    start();
	}

	public void run() {
	    try (ServerSocket ss = server; Socket s = ss.accept()) {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] header = new byte[30];
		in.readFully(header);
		// copyOf keeps the 30 header bytes and pads the array to the total read from bytes 10 to
		// 19; a total of 64 then reads 34 more bytes.
		received = Arrays.copyOf(header, Integer.parseInt(new String(header, 10, 10)));
		in.readFully(received, 30, received.length - 30);
		s.getOutputStream().write(reply.apply(received));
	    } catch (IOException ex) {
	    }
	}

	// points tesAddr at this peer in the form the code reads
	Peer asCore() {
	    // tesAddr is written in the //host:port form.
	    System.setProperty("tesAddr", "//127.0.0.1:" + server.getLocalPort());
	    return this;
	}
    }

    static byte[] request() throws Exception {
	return Adapter2Tes.addContent(Adapter2Tes.messageInit(), "TRANCODE", "0001".getBytes());
    }

    File config() throws IOException {
	File cfg = folder.newFile("adapter.cfg");
	Files.write(cfg.toPath(), "mode=test".getBytes());
	return cfg;
    }

    @Test
    public void reg2tesSendsRegAndAddsConfigInfoToReply() throws Exception {
	System.setProperty("channelName", "CH1");
	System.setProperty("adapterConfig", config().getPath());
	Peer core = new Peer(m -> m).asCore();

	byte[] reply = Adapter2Tes.reg2tes(request());
	// join waits for run to end, so received is set and visible to this thread.
	core.join();

	assertEquals("       REG", header(core.received, 0));
	assertArrayEquals("CH1".getBytes(), Adapter2Tes.readContent(core.received, "CHANNELNAME"));
	// CONFIGINFO is not sent; only the reply carries it, filled with the bytes of the
	// adapterConfig file.
	assertCode("0x0D11", () -> Adapter2Tes.readContent(core.received, "CONFIGINFO"));
	assertArrayEquals("mode=test".getBytes(), Adapter2Tes.readContent(reply, "CONFIGINFO"));
	assertArrayEquals("0001".getBytes(), Adapter2Tes.readContent(reply, "TRANCODE"));
    }

    @Test
    public void sendContentSendsMessageAndReturnsReplyUnchanged() throws Exception {
	System.setProperty("channelName", "CH1");
	// This reply is a header alone, with total and used both 30.
	byte[] answer = "   MESSAGE00000000300000000030".getBytes();
	Peer core = new Peer(m -> answer).asCore();
	byte[] request = request();
	// The REG flag written into the request is replaced, because the peer receives MESSAGE.
	System.arraycopy("       REG".getBytes(), 0, request, 0, 10);

	byte[] reply = Adapter2Tes.sendContent(request);
	core.join();

	assertEquals("   MESSAGE", header(core.received, 0));
	assertArrayEquals("CH1".getBytes(), Adapter2Tes.readContent(core.received, "CHANNELNAME"));
	assertArrayEquals(answer, reply);
    }

    @Test
    public void tcpSendWithApi4uiSendsUi() throws Exception {
	// Even an empty api4ui value turns the sent flag into UI.
	System.setProperty("api4ui", "");
	Peer peer = new Peer(m -> m);

	byte[] reply = Adapter2Tes.tcpSend(request(), "127.0.0.1", peer.server.getLocalPort());
	peer.join();

	assertEquals("        UI", header(peer.received, 0));
	assertArrayEquals(peer.received, reply);
    }

    @Test
    public void missingSettingsFailBeforeSending() throws Exception {
	// With no settings, reg2tes fails with 0x0D14; pointing adapterConfig at a missing file
	// changes the failure to 0x0D15.
	assertCode("0x0D14", () -> Adapter2Tes.reg2tes(request()));
	System.setProperty("adapterConfig", new File(folder.getRoot(), "none.cfg").getPath());
	assertCode("0x0D15", () -> Adapter2Tes.reg2tes(request()));

	// sendContent fails on channelName first, then on tesAddr, and each message names the missing
	// property.
	Exception ex = assertCode("0x0D16", () -> Adapter2Tes.sendContent(request()));
	assertTrue(ex.getMessage(), ex.getMessage().contains("channelName"));
	System.setProperty("channelName", "CH1");
	ex = assertCode("0x0D18", () -> Adapter2Tes.sendContent(request()));
	assertTrue(ex.getMessage(), ex.getMessage().contains("tesAddr"));
    }

    @Test
    public void transportFailuresAreCoded() throws Exception {
	int closedPort;
	// Binding a port and then closing it leaves no listener, so the connect fails with 0x0D21.
	try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
	    closedPort = s.getLocalPort();
	}
	assertCode("0x0D21", () -> Adapter2Tes.tcpSend(request(), "127.0.0.1", closedPort));

	// A declared total of 20, smaller than the 30-byte header, gives 0x0D09.
	Peer shortTotal = new Peer(m -> "   MESSAGE00000000200000000020".getBytes());
	assertCode("0x0D09", () -> Adapter2Tes.tcpSend(request(), "127.0.0.1",
		shortTotal.server.getLocalPort()));

	// Ten bytes and then a closed socket leave the header unfinished, which gives 0x0D22.
	Peer closesEarly = new Peer(m -> Arrays.copyOf(m, 10));
	assertCode("0x0D22", () -> Adapter2Tes.tcpSend(request(), "127.0.0.1",
		closesEarly.server.getLocalPort()));
    }
}
