/*
 * Builds, reads and sends length-prefixed byte messages exchanged with a core server over TCP.
 * Each message built here starts with a 30-byte header, followed by fields. The header holds a
 * 10-byte flag left-padded with spaces, then the total array length and the used length, each as
 * 10 zero-padded decimal digits. Each field is a 10-digit name length, the name bytes, a 10-digit
 * content length and the content bytes. Callers create a message with messageInit, append fields
 * with addContent (keeping its return value, as the array may be replaced), then call reg2tes or
 * sendContent, which add CHANNELNAME, stamp the flag and send through tcp2core and tcpSend;
 * readContent pulls fields out of the reply. Initial size, host, port, channel name and config
 * file path come from JVM system properties read on each call.
 */
package com.dc.tes.adapterapi;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * All members are static and the only field is the logger, so concurrent callers share nothing but
 * that logger and the system properties. Error paths log a message and then throw a plain
 * Exception carrying the same text, which starts with a hex code such as 0x0D03. Callers therefore
 * get only Exception, and only the message text tells the cases apart.
 */
public class Adapter2Tes {

    /**
     * Shared logger written to on error paths just before the matching Exception is thrown.
     */
    public static Log log = LogFactory.getLog(Adapter2Tes.class);

    // 消息体初始化，采用默认大小，从System.property中读取，默认为“1024”
    public static byte[] messageInit() throws Exception {
	// 初始化消息体长度
	int initSize = -1;
	// This is the size of the data area after the 30-byte header. A missing property and one that
	// fails Integer.parseInt both fall back to 1024, giving a 1054-byte array; a parsable negative
	// or over-65536 value is passed on and rejected by allInit.
	String initSizeProperty = System.getProperty("messageInitSize");
	if (initSizeProperty == null) {
	    initSize = 1024;
	} else {
	    // 判断输入的是否是数字
	    try {
		initSize = Integer.parseInt(initSizeProperty);
	    } catch (Exception e) {
		initSize = 1024;
	    }
	}

	return messageInit(initSize);
    }

    // 消息体初始化，指定初始大小
    private static byte[] messageInit(int len) throws Exception {

	// Messages made through the public entry point get the flag "MESSAGE", which fixLength pads to
	// "   MESSAGE".
	return allInit(len, "MESSAGE");
    }

    // 初始化（内部方法）
    private static byte[] allInit(int len, String flag) throws Exception {
	// 检查输入报文长度
	if (len < 0) {
	    // len counts the data area only and must be 0 to 65536 inclusive, so the array is at most
	    // 65566 bytes and its length always fits the 10-digit header slot.
	    log.error(new StringBuffer("0x0D00：初始化消息体长度[").append(len).append("]不能小于零！").toString());
	    throw new Exception(new StringBuffer("0x0D00：初始化消息体长度[").append(len).append("]不能小于零！").toString());
	}
	if (len > 65536) {
	    log.error(new StringBuffer("0x0D01：初始化消息体长度[").append(len).append("]大于系统支持上限64K！")
		    .toString());
	    throw new Exception(new StringBuffer("0x0D01：初始化消息体长度[").append(len).append("]大于系统支持上限64K！")
		    .toString());
	}

	// 检查报文标志，不能为空且不能大于10
	if ((flag == null) || (flag.getBytes().length > 10)) {
	    // The flag must fit the 10-byte slot at offset 0; a null flag is rejected here rather than
	    // failing later in fixLength's caller.
	    log.error("0x0D02：给定的消息体标志位为空或大于10字节！");
	    throw new Exception("0x0D02：给定的消息体标志位为空或大于10字节！");
	}

	// The bytes after the header stay zero; they are spare capacity that addContent fills before
	// it has to grow the array. Example: len 1024 gives a 1054-byte array whose header reads total
	// "0000001054" and used "0000000030".
	byte[] message = new byte[30 + len];
	byte[] messageFlag = fixLength(flag, 10, " ", true).getBytes();

	// 初始化报文长度
	int lenTotal = 30 + len;
	int lenNow = 30;

	// Total counts the header as well; used starts at 30 because only the header is in use so far.
	byte[] lenTotalC = fixLength(String.valueOf(lenTotal), 10, "0", true).getBytes();
	byte[] lenNowC = fixLength(String.valueOf(lenNow),
		10, "0", true).getBytes();

	// Layout: bytes 0-9 flag, 10-19 total length, 20-29 used length. Each copy takes exactly 10
	// bytes, which the padded strings supply for every length allowed above.
	try {
	    System.arraycopy(messageFlag, 0, message, 0, 10);
	    System.arraycopy(lenTotalC, 0, message, 10, 10);
	    System.arraycopy(lenNowC, 0, message, 20, 10);
	} catch (IndexOutOfBoundsException ex) {
	    log.error(new StringBuffer(
		    "0x0D06：消息体初始化时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D06：消息体初始化时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	} catch (ArrayStoreException ex) {
	    log.error(new StringBuffer(
		    "0x0D07：消息体初始化时，向数组中写入不匹配的类型！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D07：消息体初始化时，向数组中写入不匹配的类型！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (NullPointerException ex) {
	    log.error(new StringBuffer(
		    "0x0D08：消息体初始化时，操作的数组为空！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：消息体初始化时，操作的数组为空！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0DFF：消息体初始化时，出现未知错误！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0DFF：消息体初始化时，出现未知错误！[")
		    .append(ex.getMessage()).append("]").toString());
	}

	return message;
    }

    // 向已初始化的消息体中添加字段内容（采用字节数组）
    public static byte[] addContent(byte[] message, String name, byte[] content)
	    throws Exception {
	// 检查是否是消息体
	if ((message == null) || (message.length < 30)) {
	    // Only the 30-byte minimum is checked here; whether the bytes form a real header is found
	    // when the two length slots are parsed below.
	    log.error("0x0D03：向消息体添加字段内容时，传入消息体未用指定接口初始化！");
	    throw new Exception("0x0D03：向消息体添加字段内容时，传入消息体未用指定接口初始化！");
	}

	if ((name == null) || (name.length() == 0)) {
	    log.error("0x0D04：向消息体添加字段内容时，传入字段名称不能为空！");
	    throw new Exception("0x0D04：向消息体添加字段内容时，传入字段名称不能为空！");
	}
	// Empty content is refused, so each field added through this method has a non-empty name and
	// content.
	if ((content == null) || (content.length == 0)) {
	    log.error("0x0D05：向消息体添加字段内容时，传入字段内容不能为空！");
	    throw new Exception("0x0D05：向消息体添加字段内容时，传入字段内容不能为空！");
	}

	// 获取消息体当前信息
	byte[] lenTB = null;
	byte[] lenNB = null;
	int lenTotal = -1;
	int lenNow = -1;

	// Parses total (bytes 10-19) and used (bytes 20-29) as decimal text. Leading zeros are
	// accepted by Integer.parseInt, while zero bytes or other non-digits in these slots raise
	// NumberFormatException and end as 0x0D09.
	try {
	    lenTB = new byte[10];
	    lenNB = new byte[10];
	    System.arraycopy(message, 10, lenTB, 0, 10);
	    System.arraycopy(message, 20, lenNB, 0, 10);
	    lenTotal = Integer.parseInt(new String(lenTB));

	    lenNow = Integer.parseInt(new String(lenNB));

	} catch (IndexOutOfBoundsException ex) {
	    log.error(new StringBuffer(
		    "0x0D06：向消息体添加字段内容时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D06：向消息体添加字段内容时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	} catch (ArrayStoreException ex) {
	    log.error(new StringBuffer(
		    "0x0D07：向消息体添加字段内容时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D07：向消息体添加字段内容时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	} catch (NullPointerException ex) {
	    log.error(new StringBuffer(
		    "0x0D08：向消息体添加字段内容时，操作的数组为空！[")
		    .append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：向消息体添加字段内容时，操作的数组为空！[")
		    .append(ex.getMessage()).append("]").toString());
	} catch (NumberFormatException ex) {
	    log.error(new StringBuffer("0x0D09：向消息体添加字段内容时，消息体[").append(
		    new String(message)).append("]包含的长度信息有误！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D09：向消息体添加字段内容时，消息体[")
		    .append(new String(message)).append("]包含的长度信息有误！[").append(
			    ex.getMessage()).append("]").toString());
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0DFF：向消息体添加字段内容时，出现未知错误！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0DFF：向消息体添加字段内容时，出现未知错误！[")
		    .append(ex.getMessage()).append("]").toString());
	}

	// 核对原始消息体的头长度信息
	if ((message.length == lenTotal) && (message.length >= lenNow)) {
	    // 开始添加字段
	    byte[] fn = name.getBytes();
	    // lenN is the name's encoded byte count in the platform default charset, not its character
	    // count. The 10-digit length written before the name and the number of bytes copied both
	    // use it.
	    int lenN = fn.length;
	    int lenC = content.length;

	    // 检测该消息体是否能容纳所添加字段
	    // This is how many bytes the field overruns the free space. When it is positive the array
	    // grows by exactly that amount, so after the append the used size equals the total and
	    // there is no spare room. Example: total 54, used 50, field 27 bytes gives 23, and the new
	    // total is 77.
	    int overrun = lenNow + (10 + lenN + 10 + lenC) - lenTotal;
	    if (overrun > 0) {
		try {
		    // 消息体长度不够，需要扩张
		    byte[] newMessage = new byte[lenTotal + overrun];
		    // Growth is only by the shortfall, with no headroom, so the next add that needs room
		    // grows and copies the array again; the 65536 limit of allInit does not apply here.
		    lenTotal += overrun;
		    // The old header and fields are carried over as they are. Only the total-length slot
		    // is rewritten now; the used length is updated after the field is written.
		    System.arraycopy(message, 0, newMessage, 0, message.length);

		    byte[] lenTotalB = fixLength(
			    String.valueOf(lenTotal), 10, "0", true).getBytes();
		    System.arraycopy(lenTotalB, 0, newMessage, 10, 10);
		    // From here on message is a new array and the caller's array is left unchanged, which
		    // is why callers must use the return value.
		    message = newMessage;
		} catch (IndexOutOfBoundsException ex) {
		    log.error(new StringBuffer(
			    "0x0D06：向消息体添加字段内容时，数组写操作越界！[").append(
			    ex.getMessage()).append("]").toString());
		    throw new Exception(new StringBuffer(
			    "0x0D06：向消息体添加字段内容时，数组写操作越界！[").append(
			    ex.getMessage()).append("]").toString());
		} catch (ArrayStoreException ex) {
		    log.error(new StringBuffer(
			    "0x0D07：向消息体添加字段内容时，向数组中写入不匹配的类型！[").append(
			    ex.getMessage()).append("]").toString());
		    throw new Exception(new StringBuffer(
			    "0x0D07：向消息体添加字段内容时，向数组中写入不匹配的类型！[").append(
			    ex.getMessage()).append("]").toString());
		} catch (NullPointerException ex) {
		    log.error(new StringBuffer(
			    "0x0D08：向消息体添加字段内容时，操作的数组为空！[").append(
			    ex.getMessage()).append("]").toString());
		    throw new Exception(new StringBuffer(
			    "0x0D08：向消息体添加字段内容时，操作的数组为空！[").append(
			    ex.getMessage()).append("]").toString());
		} catch (Exception ex) {
		    log.error(new StringBuffer("0x0DFF：向消息体添加字段内容时，出现未知错误！[")
			    .append(ex.getMessage()).append("]").toString());
		    throw new Exception(new StringBuffer("0x0DFF：向消息体添加字段内容时，出现未知错误！[")
			    .append(ex.getMessage()).append("]").toString());
		}

	    }// if overrun
	    // When no growth was needed, the field and the used length are written into the caller's
	    // own array, which is also the one returned. Example: a fresh 1054-byte message with name
	    // "CHANNELNAME" (11 bytes) and 5 content bytes takes 10+11+10+5 = 36 bytes, so used goes
	    // from 30 to 66 with no growth.
	    try {
		// 将字段名称、内容添加进去
		System.arraycopy(fixLength(
			String.valueOf(lenN), 10,
			"0", true).getBytes(), 0, message, lenNow, 10);
		lenNow += 10;

		System.arraycopy(name.getBytes(), 0, message, lenNow, lenN);
		lenNow += lenN;

		System.arraycopy(fixLength(
			String.valueOf(lenC), 10,
			"0", true).getBytes(), 0, message, lenNow, 10);
		lenNow += 10;

		System.arraycopy(content, 0, message, lenNow, lenC);
		lenNow += lenC;
		byte[] len = fixLength(
			String.valueOf(lenNow), 10,
			"0", true).getBytes();
		// The used length is rewritten last, after all four parts are in place, so it points just
		// past the new field.
		System.arraycopy(len, 0, message, 20, 10);
		return message;
	    } catch (IndexOutOfBoundsException ex) {
		log.error(new StringBuffer(
			"0x0D06：向消息体添加字段内容时，数组写操作越界！[").append(
			ex.getMessage()).append("]").toString());
		throw new Exception(new StringBuffer(
			"0x0D06：向消息体添加字段内容时，数组写操作越界！[").append(
			ex.getMessage()).append("]").toString());
	    } catch (ArrayStoreException ex) {
		log.error(new StringBuffer(
			"0x0D07：向消息体添加字段内容时，向数组中写入不匹配的类型！[").append(
			ex.getMessage()).append("]").toString());
		throw new Exception(new StringBuffer(
			"0x0D07：向消息体添加字段内容时，向数组中写入不匹配的类型！[").append(
			ex.getMessage()).append("]").toString());
	    } catch (NullPointerException ex) {
		log.error(new StringBuffer(
			"0x0D08：向消息体添加字段内容时，操作的数组为空！[").append(
			ex.getMessage()).append("]").toString());
		throw new Exception(new StringBuffer(
			"0x0D08：向消息体添加字段内容时，操作的数组为空！[").append(
			ex.getMessage()).append("]").toString());
	    } catch (NumberFormatException ex) {
		log
			.error(new StringBuffer(
				"0x0D09：向消息体添加字段内容时，消息体[").append(
				new String(message)).append("]包含的长度信息有误！[")
				.append(ex.getMessage()).append("]").toString());
		throw new Exception(new StringBuffer(
			"0x0D09：向消息体添加字段内容时，消息体[").append(new String(message))
			.append("]包含的长度信息有误！[").append(ex.getMessage()).append(
				"]").toString());
	    } catch (Exception ex) {
		log.error(new StringBuffer("0x0DFF：向消息体添加字段内容时，出现未知错误！[")
			.append(ex.getMessage()).append("]").toString());
		throw new Exception(new StringBuffer(
			"0x0DFF：向消息体添加字段内容时，出现未知错误！[").append(ex.getMessage())
			.append("]").toString());
	    }
	} else {
	    // Reached when the declared total differs from the array length or the used length passes
	    // it. The text lists the array length after R, the declared total after T and the used
	    // length after N.
	    log.error(new StringBuffer("0x0D10：向消息体添加字段内容时，消息头长度信息错误！R").append(
		    "[").append(message.length).append("]T[").append(lenTotal).append(
		    "]N[").append(lenNow).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D10：向消息体添加字段内容时，消息头长度信息错误！R")
		    .append("[").append(message.length).append("]T[").append(lenTotal)
		    .append("]N[").append(lenNow).append("]").toString());
	}
    }// 添加字段内容方法

    // 读取字段内容——字节数组
    public static byte[] readContent(byte[] message, String name)
	    throws Exception {
	// 检查是否是消息体
	if ((message == null) || (message.length < 30)) {
	    log.error("0x0D03：读取字段内容时，传入消息体未用指定接口初始化！");
	    throw new Exception("0x0D03：读取字段内容时，传入消息体未用指定接口初始化！");
	}
	// 检查字段名称不能为空
	if ((name == null) || (name.length() == 0)) {
	    log.error("0x0D04：读取字段内容时，传入字段名称不能为空！");
	    throw new Exception("0x0D04：读取字段内容时，传入字段名称不能为空！");
	}

	// 获取消息体当前信息
	byte[] lenTB = null;
	byte[] lenNB = null;
	int lenTotal = -1;
	int lenNow = -1;
	// Same header parse as in addContent. A reply returned by tcpSend has a length equal to its
	// declared total, so it passes the check below as long as its used length fits.
	try {
	    lenTB = new byte[10];
	    lenNB = new byte[10];
	    System.arraycopy(message, 10, lenTB, 0, 10);
	    System.arraycopy(message, 20, lenNB, 0, 10);
	    lenTotal = Integer.parseInt(new String(lenTB));
	    lenNow = Integer.parseInt(new String(lenNB));
	} catch (IndexOutOfBoundsException ex) {
	    log.error(new StringBuffer(
		    "0x0D06：读取字段内容时，数组写操作越界！[")
		    .append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D06：读取字段内容时，数组写操作越界！[")
		    .append(ex.getMessage()).append("]").toString());
	} catch (ArrayStoreException ex) {
	    log.error(new StringBuffer(
		    "0x0D07：读取字段内容时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D07：读取字段内容时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	} catch (NullPointerException ex) {
	    log.error(new StringBuffer(
		    "0x0D08：读取字段内容时，操作的数组为空！[")
		    .append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：读取字段内容时，操作的数组为空！[")
		    .append(ex.getMessage()).append("]").toString());
	} catch (NumberFormatException ex) {
	    log.error(new StringBuffer("0x0D09：读取字段内容时，消息体[").append(
		    new String(message)).append("]包含的长度信息有误！[")
		    .append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D09：读取字段内容时，消息体[")
		    .append(new String(message)).append("]包含的长度信息有误！[")
		    .append(ex.getMessage()).append("]").toString());
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0DFF：读取字段内容时，出现未知错误！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0DFF：读取字段内容时，出现未知错误！[")
		    .append(ex.getMessage()).append("]").toString());
	}
	// 核对原始消息体的头长度信息
	if ((message.length == lenTotal) && (message.length >= lenNow)) {
	    // Fields are walked in order from the end of the header up to the used length, so spare
	    // bytes past it are never read. The first field whose name matches is returned, so a later
	    // field with a duplicate name is never seen.
	    int offset = 30;
	    while (offset < lenNow) {
		// 读取本字段名称、内容
		try {
		    // 当前字段名称长度
		    byte[] buff = new byte[10];
		    System.arraycopy(message, offset, buff, 0, 10);
		    // 字段格式：10byte(字段名称长度)+字段名称+10byte（字段内容的字节数组长度）+字段内容
		    offset += 10;
		    // Each field is parsed the way addContent writes it. A length running past the array
		    // gives 0x0D06, a non-digit length slot 0x0D09, and a negative length fails allocation
		    // and ends as 0x0DFF.
		    int len = Integer.parseInt(new String(buff));

		    // 读取字段名称，与需求名称比较
		    buff = new byte[len];
		    System.arraycopy(message, offset, buff, 0, len);
		    offset += len;
		    // Names are compared as Strings decoded with the platform default charset, the same
		    // charset addContent used to encode them.
		    String fieldName = new String(buff);
		    // 获取当前字段内容的长度
		    buff = new byte[10];
		    System.arraycopy(message, offset, buff, 0, 10);
		    offset += 10;
		    len = Integer.parseInt(new String(buff));
		    // 判断当前字段是否是所需
		    if (fieldName.equals(name)) {

			// 读取内容
			buff = new byte[len];
			// Returns a new array holding the content, so changing it does not touch the message.
			// Example: in the 66-byte message above, the name length sits at 30, the name at
			// 40-50, the content length at 51 and the content at 61-65.
			System.arraycopy(message, offset, buff, 0, len);
			return buff;
		    }// if

		    // 移动计数指针
		    offset += len;

		} catch (IndexOutOfBoundsException ex) {
		    log.error(new StringBuffer(
			    "0x0D06：读取字段内容时，数组写操作越界！[").append(
			    ex.getMessage()).append("]").toString());
		    throw new Exception(new StringBuffer(
			    "0x0D06：读取字段内容时，数组写操作越界！[").append(
			    ex.getMessage()).append("]").toString());
		} catch (ArrayStoreException ex) {
		    log.error(new StringBuffer(
			    "0x0D07：读取字段内容时，向数组中写入不匹配的类型！[").append(
			    ex.getMessage()).append("]").toString());
		    throw new Exception(new StringBuffer(
			    "0x0D07：读取字段内容时，向数组中写入不匹配的类型！[").append(
			    ex.getMessage()).append("]").toString());
		} catch (NullPointerException ex) {
		    log.error(new StringBuffer(
			    "0x0D08：读取字段内容时，操作的数组为空！[")
			    .append(ex.getMessage()).append("]").toString());
		    throw new Exception(new StringBuffer(
			    "0x0D08：读取字段内容时，操作的数组为空！[")
			    .append(ex.getMessage()).append("]").toString());
		} catch (NumberFormatException ex) {
		    log.error(new StringBuffer(
			    "0x0D09：读取字段内容时，消息体[").append(new String(message))
			    .append("]包含的长度信息有误！[").append(ex.getMessage()).append(
				    "]").toString());
		    throw new Exception(new StringBuffer(
			    "0x0D09：读取字段内容时，消息体[").append(new String(message))
			    .append("]包含的长度信息有误！[").append(ex.getMessage()).append(
				    "]").toString());
		} catch (Exception ex) {
		    log.error(new StringBuffer(
			    "0x0DFF：读取字段内容时，出现未知错误！[").append(ex.getMessage())
			    .append("]").toString());
		    throw new Exception(new StringBuffer(
			    "0x0DFF：读取字段内容时，出现未知错误！[").append(ex.getMessage())
			    .append("]").toString());
		}
	    }// while
	    // Reached when the walk hits the used length without a match; a message holding no fields
	    // (used length 30) always ends here.
	    log.error(new StringBuffer("0x0D11：目标字段[").append(name).append(
	    "]在给定消息体中不存在！").toString());
	    throw new Exception(new StringBuffer("0x0D11：目标字段[").append(name).append(
	    "]在给定消息体中不存在！").toString());

	} 
	    // Reached only when the header check above fails, since the branch above always returns or
	    // throws.
	    log.error(new StringBuffer("0x0D10：读取字段内容时，消息头长度信息错误！R").append(
		    "[").append(message.length).append("]T[").append(lenTotal).append(
		    "]N[").append(lenNow).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D10：读取字段内容时，消息头长度信息错误！R")
		    .append("[").append(message.length).append("]T[").append(
			    lenTotal).append("]N[").append(lenNow).append("]").toString());

    }// readContent

    /**
         * 注册接口
         * 
         * 函数功能：调用本函数，向TES核心发起注册请求
         * 参数：注册报文由应用方生成并传入，添加“CHANNELNAME”后发送。
         * 返回值：核心返回的报文，其中追加本地配置文件内容“CONFIGINFO”。
         */
    public static byte[] reg2tes(byte[] regC) throws Exception {
	// 检查是否是消息体（检查方式：检查消息体长度是否大于等于30字节）
	if ((regC == null) || (regC.length < 30)) {
	    log.error("0x0D03：发送注册消息时，传入消息体未用指定接口初始化！");
	    throw new Exception("0x0D03：发送注册消息时，传入消息体未用指定接口初始化！");
	}

	// 检查环境变量中是否有配置文件路径信息，如无报错
	String adapterConfig = null;
	// The config file path comes from the adapterConfig property; null and empty values are both
	// rejected before anything is sent.
	try {
	    adapterConfig = System.getProperty("adapterConfig");
	} catch (SecurityException ex) {
	    log.error(new StringBuffer(
		    "0x0D12：读取环境变量[adapterConfig]时权限不足！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D12：读取环境变量[adapterConfig]时权限不足！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (NullPointerException ex) {
	    log.error(new StringBuffer(
		    "0x0D08：给定的环境变量名称为空！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：给定的环境变量名称为空！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (IllegalArgumentException ex) {
	    log.error(new StringBuffer(
		    "0x0D13：给定的环境变量名称长度为零！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D13：给定的环境变量名称为空！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0DFF：获取配置文件路径时，出现未知错误！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0DFF：获取配置文件路径时，出现未知错误！[")
		    .append(ex.getMessage()).append("]").toString());
	}

	if ((adapterConfig == null) || (adapterConfig.length() == 0)) {
	    log.error("0x0D14：环境变量[adapterConfig]未设置！");
	    throw new Exception("0x0D14：环境变量[adapterConfig]未设置！");
	}

	// 将cfg文件读入内存生成byte数组。如存在异常，抛出异常！
	// 从文件adapterConfig中获取内容
	byte[] configFile = null;
	// The whole file is read before the message is changed or sent, so an unreadable file stops
	// registration with no network traffic. An empty file reads as zero bytes, and addContent then
	// refuses it as CONFIGINFO, but only after the core has replied.
	try {
	    configFile = readFromFile(adapterConfig);
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0D15：获取本地配置文件[").append(adapterConfig)
		    .append("]时出现异常！[").append(ex.getMessage()).append("]")
		    .toString());
	    throw new Exception(new StringBuffer("0x0D15：获取本地配置文件[").append(
		    adapterConfig).append("]时出现异常！[").append(ex.getMessage()).append(
		    "]").toString());
	}

	// 增加“CHANNELNAME”
	try {
	    // regC must take the returned array because addContent may have grown it. The catch drops
	    // the cause text, which addChannelName has already logged.
	    regC = addChannelName(regC);
	} catch (Exception ex) {
	    log.error("0x0D16：向注册消息体添加通道名称时异常！");
	    throw new Exception("0x0D16：向注册消息体添加通道名称时异常！");
	}

	// Overwrites bytes 0-9 with "REG" padded to "       REG", replacing the flag that messageInit
	// set; the length slots are left alone.
	byte[] messageFlag = fixLength("REG", 10, " ", true).getBytes();
	try {
	    System.arraycopy(messageFlag, 0, regC, 0, 10);
	} catch (IndexOutOfBoundsException ex) {
	    log.error(new StringBuffer(
		    "0x0D06：设置注册报文消息头时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D06：设置注册报文消息头时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	} catch (ArrayStoreException ex) {
	    log.error(new StringBuffer(
		    "0x0D07：设置注册报文消息头时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D07：设置注册报文消息头时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	} catch (NullPointerException ex) {
	    log.error(new StringBuffer(
		    "0x0D08：设置注册报文消息头时，操作的数组为空！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：设置注册报文消息头时，操作的数组为空！[").append(
		    ex.getMessage()).append("]").toString());
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0DFF：设置注册报文消息头时，出现未知错误！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0DFF：设置注册报文消息头时，出现未知错误！[")
		    .append(ex.getMessage()).append("]").toString());
	}
	byte[] recvbuff = null;
	// 发送core。如存在异常，抛出异常！

	try {
	    // tcpSend may still replace this flag with "UI" when the api4ui property is set.
	    recvbuff = tcp2core(regC);
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0D17：向核心发送注册消息失败！[")
		    .append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D17：向核心发送注册消息失败！[")
		    .append(ex.getMessage()).append("]").toString());
	}

	// 处理接口返回信息，追加本地配置文件的内容
	try {
	    // The config bytes are appended to the core's reply as field CONFIGINFO, so the caller
	    // reads both with readContent. The reply must carry a header that addContent accepts, or
	    // this fails with 0x0D16.
	    recvbuff = addContent(recvbuff, "CONFIGINFO", configFile);
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0D16：向核心返回报文中添加配置文件信息失败！[")
		    .append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D16：向核心返回报文中添加配置文件信息失败！[")
		    .append(ex.getMessage()).append("]").toString());
	}

	// 返回recvbuff
	return recvbuff;
    }

    /**
     * Same path as reg2tes without the config file: it adds CHANNELNAME, stamps "MESSAGE" padded
     * to 10 bytes, sends through tcp2core and returns the reply as received. When no growth is
     * needed, both the field and the flag are written into the caller's own array.
     */
    public static byte[] sendContent(byte[] sendC) throws Exception {
	// 检查是否是消息体
	if ((sendC == null) || (sendC.length < 30)) {
	    log.error("0x0D03：发送请求消息时，传入消息体未用指定接口初始化！");
	    throw new Exception("0x0D03：发送请求消息时，传入消息体未用指定接口初始化！");
	}
	try {
	    sendC = addChannelName(sendC);
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0D16：向请求消息体中添加通道名称失败！[")
		    .append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D16：向请求消息体中添加通道名称失败！[")
		    .append(ex.getMessage()).append("]").toString());
	}

	// 传入给core时，要生成传入消息头“MESSAGE”标志
	// 插入消息头
	byte[] messageFlag = fixLength("MESSAGE", 10, " ", true).getBytes();
	try {
	    System.arraycopy(messageFlag, 0, sendC, 0, 10);
	} catch (IndexOutOfBoundsException ex) {
	    log.error(new StringBuffer(
		    "0x0D06：向核心发送请求报文时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D06：向核心发送请求报文时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	} catch (ArrayStoreException ex) {
	    log.error(new StringBuffer(
		    "0x0D07：向核心发送请求报文时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D07：向核心发送请求报文时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	} catch (NullPointerException ex) {
	    log.error(new StringBuffer(
		    "0x0D08：向核心发送请求报文时，操作的数组为空！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：向核心发送请求报文时，操作的数组为空！[").append(
		    ex.getMessage()).append("]").toString());
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0DFF：向核心发送请求报文时，出现未知错误！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0DFF：向核心发送请求报文时，出现未知错误！[")
		    .append(ex.getMessage()).append("]").toString());
	}

	// 发送给core，接收core返回消息
	byte[] recvbuff = null;
	try {
	    recvbuff = tcp2core(sendC);
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0D18：向核心发送请求报文失败！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D18：向核心发送请求报文失败！[").append(
		    ex.getMessage()).append("]").toString());
	}
	// 返回recvbuff
	return recvbuff;
    }

    // TCP方式发送消息体，返回接收到的消息体
    public static byte[] tcpSend(byte[] message, String IP, int port)
	    throws Exception {
	//根据System.property设置消息头定义
	String isUI = System.getProperty("api4ui");
	// Any value of api4ui, even an empty string, switches the outgoing flag to "UI" padded to 10
	// bytes. The write goes into the caller's array before the socket is opened.
	if(isUI!=null){
	    byte[] messageFlag = fixLength("UI", 10, " ", true).getBytes();
	    System.arraycopy(messageFlag, 0, message, 0, 10);
	}
	
	// Each call opens its own connection, uses it for a single request and reply, and closes it
	// before returning.
	Socket s4tcp = null;
	try {
	    s4tcp = new Socket(IP, port);
	    
	} catch (UnknownHostException ex) {
	    
	    log.error(new StringBuffer("0x0D20：远程地址[").append(IP).append("][")
		    .append(port).append("]解析失败！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer("0x0D20：远程地址[").append(IP).append(
		    "][").append(port).append("]解析失败！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (IOException ex) {
	    
	    log.error(new StringBuffer("0x0D21：远程地址[").append(IP).append("][")
		    .append(port).append("]连接失败！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer("0x0D21：远程地址[").append(IP).append(
		    "][").append(port).append("]连接失败！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (SecurityException ex) {
	    
	    log.error(new StringBuffer("0x0D12：本地或远程安全策略阻止了连接建立！[")
		    .append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D12：本地或远程安全策略阻止了连接建立！[").append(ex.getMessage()).append(
		    "]").toString());
	}

	// 将buff发送出去
	InputStream ips = null;
	OutputStream out = null;
	try {
	    ips = s4tcp.getInputStream();
	    out = s4tcp.getOutputStream();
	} catch (IOException ex) {
	    log.error(new StringBuffer("0x0D22：输入、输出流绑定出错！[").append(ex.getMessage())
		    .append("]").toString());
	    closeTcpLink(s4tcp);
	    throw new Exception(new StringBuffer("0x0D22：输入、输出流绑定出错！[").append(
		    ex.getMessage()).append("]").toString());
	}
	// The message is written in one call and flushed with no extra framing, since it already
	// carries its own total length in bytes 10-19; the reply is read back the same way below.
	try {
	    out.write(message);
	    out.flush();
	} catch (IOException ex) {
	    log.error(new StringBuffer("0x0D22：报文发送过程出现异常！[").append(
		    ex.getMessage()).append("]").toString());
	    closeTcpLink(s4tcp);
	    throw new Exception(new StringBuffer("0x0D22：报文发送过程出现异常！[").append(
		    ex.getMessage()).append("]").toString());
	}
	byte[] buff = null;
	// 取出返回报文头，写入byte数组。如果存在异常，抛出异常错误！
	int recvlen = 0;// 本次传输的字节数
	int nsize = 0; // 传输的数据总长度
	// tsize starts as the header size and is later replaced by the reply's declared total; nsize
	// counts the bytes received so far.
	int tsize = 30; // 将要传输的数据总长度（包括第一次传输值）
	byte[] trans = new byte[tsize];
	// 传输报文头
	try {
	    // read may return fewer bytes than asked for, so this loops until all 30 header bytes are
	    // in. A return of -1 (stream closed) closes the socket and throws 0x0D22.
	    while (nsize < tsize) {
		
		recvlen = ips.read(trans, nsize, tsize - nsize);
		if (recvlen <= 0) {
		    log.error("0x0D22：报文头接收过程中通讯中断！");
		    closeTcpLink(s4tcp);
		    throw new Exception("0x0D22：报文头接收过程中通讯中断！");
		}
		nsize += recvlen;
	    }// while

	    buff = new byte[10];
	    System.arraycopy(trans, 10, buff, 0, 10);
	    // The reply's declared total in bytes 10-19 decides how many more bytes to read. A value
	    // under 30 cannot even hold the header, so it is turned into NumberFormatException and
	    // reported as 0x0D09, like unparsable digits.
	    tsize = Integer.parseInt(new String(buff));
	    if (tsize < 30) {
		throw new NumberFormatException(String.valueOf(tsize));
	    }

	    ByteArrayOutputStream body = new ByteArrayOutputStream();
	    body.write(trans, 0, 30);
	    // The body is read in pieces of at most 1024 bytes and never more than tsize - nsize, so
	    // bytes after the declared total stay unread. Example: a total of 1054 needs 1024 more
	    // bytes, taken in reads that sum to exactly 1024.
	    byte[] chunk = new byte[1024];
	    nsize = 30;
	    // 传输报文体
	    while (nsize < tsize) {
		recvlen = ips.read(chunk, 0, Math.min(chunk.length, tsize - nsize));
		if (recvlen <= 0) {
		    log.error("0x0D22：报文体接收过程中通讯中断！");
		    closeTcpLink(s4tcp);
		    throw new Exception("0x0D22：报文体接收过程中通讯中断！");
		}
		body.write(chunk, 0, recvlen);
		nsize += recvlen;
	    }// while
	    // The result is header plus body, so its length equals the declared total, which is the
	    // condition addContent and readContent check.
	    buff = body.toByteArray();
	} catch (IOException ex) {
	    log.error(new StringBuffer("0x0D22：返回报文接收出现异常！[").append(
		    ex.getMessage()).append("]").toString());
	    closeTcpLink(s4tcp);
	    throw new Exception(new StringBuffer("0x0D22：返回报文接收出现异常！[").append(
		    ex.getMessage()).append("]").toString());
	} catch (IndexOutOfBoundsException ex) {
	    log.error(new StringBuffer(
		    "0x0D06：处理返回报文时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	    closeTcpLink(s4tcp);
	    throw new Exception(new StringBuffer(
		    "0x0D06：处理返回报文时，数组写操作越界！[").append(ex.getMessage()).append(
		    "]").toString());
	} catch (ArrayStoreException ex) {
	    log.error(new StringBuffer(
		    "0x0D07：处理返回报文时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	    closeTcpLink(s4tcp);
	    throw new Exception(new StringBuffer(
		    "0x0D07：处理返回报文时，向数组中写入不匹配的类型！[").append(
		    ex.getMessage()).append("]").toString());
	} catch (NullPointerException ex) {
	    log.error(new StringBuffer(
		    "0x0D08：处理返回报文时，操作的数组为空！[")
		    .append(ex.getMessage()).append("]").toString());
	    closeTcpLink(s4tcp);
	    throw new Exception(new StringBuffer(
		    "0x0D08：处理返回报文时，操作的数组为空！[")
		    .append(ex.getMessage()).append("]").toString());
	} catch (NumberFormatException ex) {
	    // Here buff still holds the 10-byte total-length slot, so the log shows that unparsable
	    // text.
	    log.error(new StringBuffer("0x0D09：处理返回报文时，消息体[").append(
		    new String(buff)).append("]包含的长度信息有误！[").append(
		    ex.getMessage()).append("]").toString());
	    closeTcpLink(s4tcp);
	    throw new Exception(new StringBuffer("0x0D09：处理返回报文时，消息体[").append(
		    new String(buff)).append("]包含的长度信息有误！[").append(
		    ex.getMessage()).append("]").toString());
	}
	// The socket is closed only once the reply is fully read; the error paths above close it
	// before throwing.
	closeTcpLink(s4tcp);
	return buff;
    }// tcpSend

    // TCP发送到core
    private static byte[] tcp2core(byte[] message) throws Exception {
	//	 读取环境变量tesAddr
	String tesAddr = null;
	try {
	    // The core address comes from the tesAddr property, read on each call.
	    tesAddr = System.getProperty("tesAddr");
	} catch (SecurityException ex) {
	    log.error(new StringBuffer(
		    "0x0D12：读取环境变量[tesAddr]时权限不足！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer("0x0D12：读取环境变量[tesAddr]时权限不足！[")
		    .append(ex.getMessage()).append("]").toString());
	} catch (NullPointerException ex) {
	    log.error(new StringBuffer(
		    "0x0D08：给定的环境变量名称为空！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：给定的环境变量名称为空！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (IllegalArgumentException ex) {
	    log.error(new StringBuffer(
		    "0x0D13：给定的环境变量名称长度为零！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：给定的环境变量名称为空！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0DFF：读取核心通讯地址时，出现未知错误！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0DFF：读取核心通讯地址时，出现未知错误！[")
		    .append(ex.getMessage()).append("]").toString());
	}

	// Only null is checked; an empty or too-short value fails in the parsing below instead.
	if (tesAddr == null) {
	    log.error("0x0D14：环境变量[tesAddr]未设置！");
	    throw new Exception("0x0D14：环境变量[tesAddr]未设置！");
	}

	String[] tempStr = null;
	String IPaddress = null;
	int IPport = -1;

	try {
	    tempStr = tesAddr.split(":");
	    IPaddress = tempStr[0].substring(2);
	    IPport = Integer.parseInt(tempStr[1]);
	} catch (PatternSyntaxException ex) {
	    log.error(new StringBuffer("0x0D19：请使用冒号对核心地址[").append(tesAddr)
		    .append("]的IP与端口进行分割！[").append(ex.getMessage()).append("]")
		    .toString());
	    throw new Exception(new StringBuffer("0x0D19：请使用冒号对核心地址[").append(
		    tesAddr).append("]的IP与端口进行分割！[").append(ex.getMessage()).append(
		    "]").toString());
	} catch (IndexOutOfBoundsException ex) {
	    log.error(new StringBuffer("0x0D06：从环境变量中获取核心IP地址[").append(tesAddr)
		    .append("]时出现异常！[").append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D06：从环境变量中获取核心IP地址[")
		    .append(tesAddr).append("]时出现异常！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (NumberFormatException ex) {
	    log.error(new StringBuffer("0x0D09：请将核心通讯端口[").append(tesAddr).append(
		    "]设置为数字！[").append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D09：请将核心通讯端口[").append(tesAddr)
		    .append("]设置为数字！[").append(ex.getMessage()).append("]").toString());
	}

	// 调用tcpsend，发送buff，生成返回buff
	return tcpSend(message, IPaddress, IPport);
    }

    // 填充指定位数
    private static String fixLength(String src, int length, String padding,
	    boolean leadingPad) {
	if (src == null) {
	    src = "";
	}

	// Input as long as or longer than length is returned whole, never cut, so callers that copy a
	// fixed 10 bytes see only its first 10. Example: fixLength("30", 10, "0", true) inserts "0"
	// eight times at the front, giving "0000000030".
	if (length <= src.length()) {
	    return src;
	}

	StringBuffer sb = new StringBuffer(src);
	// The loop runs once per missing character and adds the padding each time. The result is
	// therefore exactly length characters only when padding is one character, as in each call in
	// this class.
	for (int i = src.length(), j = length; i < j; i++) {
	    if (leadingPad)
		sb.insert(0, padding);
	    else {
		sb.append(padding);
	    }
	}

	return sb.toString();
    }

    // 待发送报文添加通道名称
    private static byte[] addChannelName(byte[] message) throws Exception {
	// The channel name comes from the channelName property, must be non-empty, and is appended as
	// field CHANNELNAME in the platform default charset. Calling this twice on one message stores
	// two CHANNELNAME fields, and readContent returns only the first.
	byte[] result = null;
	String channelName = null;

	// 获取环境变量channelName的值
	try {
	    channelName = System.getProperty("channelName");
	} catch (SecurityException ex) {
	    log.error(new StringBuffer(
		    "0x0D12：读取环境变量[channelName]时权限不足！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D12：读取环境变量[channelName]时权限不足！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (NullPointerException ex) {
	    log.error(new StringBuffer(
		    "0x0D08：给定的环境变量名称为空！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：给定的环境变量名称为空！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (IllegalArgumentException ex) {
	    log.error(new StringBuffer(
		    "0x0D13：给定的环境变量名称长度为零！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer(
		    "0x0D08：给定的环境变量名称为空！[").append(ex.getMessage())
		    .append("]").toString());
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0DFF：读取通道名称时，出现未知错误！[").append(
		    ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0DFF：读取通道名称时，出现未知错误！[")
		    .append(ex.getMessage()).append("]").toString());
	}
	if ((channelName == null) || (channelName.length() == 0)) {
	    log.error("0x0D14：环境变量[channelName]未设置！");
	    throw new Exception("0x0D14：环境变量[channelName]未设置！");
	}

	// 向消息体中添加通道名称
	try {
	    // The result may be a new array; reg2tes and sendContent replace their own reference with
	    // it.
	    result = addContent(message, "CHANNELNAME", channelName.getBytes());
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0D16：向注册消息体添加通道名称时异常！[")
		    .append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D16：向注册消息体添加通道名称时异常！[")
		    .append(ex.getMessage()).append("]").toString());
	}
	return result;
    }

    // 从文件读取
    private static byte[] readFromFile(String fileName) throws Exception {
	byte[] content = null;
	try {
	    // Reads to end of stream through a 1024-byte buffer. The 64K given to
	    // ByteArrayOutputStream is only its starting capacity, so larger files are still read in
	    // full. An empty file yields a zero-length array, and any failure, including a missing
	    // file, becomes 0x0D15.
	    BufferedInputStream in = new BufferedInputStream(
		    new FileInputStream(fileName));
	    ByteArrayOutputStream out = new ByteArrayOutputStream(64 * 1024);
	    byte[] temp = new byte[1024];
	    int size = 0;
	    while ((size = in.read(temp)) != -1) {
		out.write(temp, 0, size);
	    }
	    in.close();
	    content = out.toByteArray();
	} catch (Exception ex) {
	    log.error(new StringBuffer("0x0D15：读取文件[").append(fileName).append(
		    "]时出现异常！[").append(ex.getMessage()).append("]").toString());
	    throw new Exception(new StringBuffer("0x0D15：读取文件[").append(fileName)
		    .append("]时出现异常！[").append(ex.getMessage()).append("]").toString());
	}

	return content;
    } // 从文件读取方法

    // 关闭tcp连接
    private static void closeTcpLink(Socket s) throws Exception {
	try {
	    // A null socket is ignored, so this can be called on any path. A failing close is logged
	    // and rethrown as 0x0D27.
	    if (s != null) {
		s.close();
	    }
	} catch (IOException ex) {
	    log.error(new StringBuffer("0x0D27：套接字关闭异常！[").append(ex.getMessage())
		    .append("]").toString());
	    throw new Exception(new StringBuffer("0x0D27：套接字关闭异常！[").append(
		    ex.getMessage()).append("]").toString());
	}
    }

}
