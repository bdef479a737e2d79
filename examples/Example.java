// One short example: an adapter registers with the TES core, then sends it a business request.
// Run it against stubs/TesCore.java as the README says.

import com.dc.tes.adapterapi.Adapter2Tes;

/**
 * Running this needs the channelName, adapterConfig and tesAddr system properties set, or reg2tes
 * and sendContent fail before sending.
 */
public class Example {

    // Prints the reply's flag and the named fields read back from it
    static void print(String what, byte[] reply, String... names) throws Exception {
	StringBuffer line = new StringBuffer(what).append(" reply: flag ")
		.append(new String(reply, 0, 10).trim());
	for (String name : names) {
	    line.append(", ").append(name).append("=")
		    .append(new String(Adapter2Tes.readContent(reply, name)).trim());
	}
	System.out.println(line.toString());
    }

    public static void main(String[] args) throws Exception {
	byte[] reg = Adapter2Tes.messageInit();
	// addContent may return a larger array, so each result replaces the old reference.
	reg = Adapter2Tes.addContent(reg, "ADAPTER", "example".getBytes());
	reg = Adapter2Tes.addContent(reg, "VERSION", "1.0".getBytes());
	// CONFIGINFO is added to the core's reply by reg2tes; the core itself never receives it.
	print("registration", Adapter2Tes.reg2tes(reg), "CHANNELNAME", "CONFIGINFO");

	byte[] request = Adapter2Tes.messageInit();
	request = Adapter2Tes.addContent(request, "TRANCODE", "0001".getBytes());
	request = Adapter2Tes.addContent(request, "AMOUNT", "100.00".getBytes());
	print("business", Adapter2Tes.sendContent(request), "TRANCODE", "AMOUNT");
    }
}
