// One short example: an adapter registers with the TES core, then sends it a business request.
// Run it against stubs/TesCore.java as the README says.

import com.dc.tes.adapterapi.Adapter2Tes;

public class Example {

    static String field(byte[] message, String name) throws Exception {
	return new StringBuffer(name).append("=")
		.append(new String(Adapter2Tes.readContent(message, name))).toString();
    }

    public static void main(String[] args) throws Exception {
	byte[] reg = Adapter2Tes.messageInit();
	reg = Adapter2Tes.addContent(reg, "ADAPTER", "example".getBytes());
	reg = Adapter2Tes.addContent(reg, "VERSION", "1.0".getBytes());
	byte[] regReply = Adapter2Tes.reg2tes(reg);
	System.out.println(new StringBuffer("registration reply: flag ")
		.append(new String(regReply, 0, 10).trim()).append(", ")
		.append(field(regReply, "CHANNELNAME")).append(", ")
		.append(field(regReply, "CONFIGINFO").trim()).toString());

	byte[] request = Adapter2Tes.messageInit();
	request = Adapter2Tes.addContent(request, "TRANCODE", "0001".getBytes());
	request = Adapter2Tes.addContent(request, "AMOUNT", "100.00".getBytes());
	byte[] reply = Adapter2Tes.sendContent(request);
	System.out.println(new StringBuffer("business reply: flag ")
		.append(new String(reply, 0, 10).trim()).append(", ")
		.append(field(reply, "TRANCODE")).append(", ")
		.append(field(reply, "AMOUNT")).toString());
    }
}
