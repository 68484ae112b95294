/*
 * Converts between ints, byte arrays, strings, hex text and bit strings. All methods are static
 * and keep no state. Multi-byte numbers use big-endian order, so intToByteArray and byteArrayToInt
 * undo each other.
 */
package com.mitezo.uti120_mob.common;

public class ByteUtil {
	// int 转byte数组
	public static byte[] intToByteArray(int a) {
		// Big-endian: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
		byte[] ret = new byte[4];
		try {
			ret[0] = (byte) ((a >> 24) & 0xFF);// 最高位
			ret[1] = (byte) ((a >> 16) & 0xFF);
			ret[2] = (byte) ((a >> 8) & 0xFF);
			ret[3] = (byte) (a & 0xFF);// 最低位
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ret;
	}

	// byte数组转int
	public static int byteArrayToInt(byte[] b) {
		int value = 0;
		try {
			// Reads only the first four bytes. A shorter array throws inside the loop, and the sum
			// built so far is returned. Masking with 0xFF keeps negative bytes from
			// sign-extending, so {0, 0, 1, 2} gives 258.
			for (int i = 0; i < 4; i++) {
				int shift = (4 - 1 - i) * 8;
				value += (b[i] & 0x000000FF) << shift;// 往高位游
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}

	// 每个字节直接转为一个字符
	public static String byteArrayToString(byte[] data) {
		try {
			int dataLength = data.length;
			StringBuffer sbf = new StringBuffer();
			char[] chars = new char[dataLength];
			// A negative byte sign-extends, so (byte) -1 becomes the char 0xFFFF.
			for (int t = 0; t < dataLength; t++)
				chars[t] = (char) data[t];

			sbf.append(chars);
			return sbf.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public static byte[] stringToByteArray(String str) {
		return null;
	}

	public static String bytes2String(byte[] bytes) {
		try {
			StringBuffer sbf = new StringBuffer();
			char[] chars = new char[bytes.length];
			for (int t = 0; t < bytes.length; t++) {
				// Zero bytes are dropped wherever they occur, so {'A', 0, 'B'} gives "AB".
				if (bytes[t] == 0)
					continue;

				chars[t] = (char) bytes[t];
				sbf.append(chars[t]);
			}

			return sbf.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/* -------------------------------16进制和byte数组转换-------------------------------------------------- */

	/**
	 * 16进制字符串转换为byte数组
	 * @param hexString
	 * @return
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// An odd length drops the last character, so "ABC" yields the single byte 0xAB.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;

	}

	/**
	 * 按照索引表，将字符转变为byte
	 * @param c
	 * @return
	 */
	public static byte charToByte(char c) {
		// Uppercasing in hexStringToBytes lets lowercase input match here; any other character
		// gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	// 字符序列转换为16进制字符串(每字节之间无空格)
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		// Output is lowercase with no separators, so {0x0A, (byte) 0xFF} gives "0aff".
		for (int i = 0; i < src.length; i++) {
			// 获取单个字节的低八位有效值
			int v = src[i] & 0xFF;
			// 转成16进制串
			String hv = Integer.toHexString(v);
			// 不足两位则补0
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	public static String byteToBit(byte b) {
		// Most significant bit first, so (byte) 5 gives "00000101".
		return ""
				+ (int) ((b >> 7) & 0x1) + (int) ((b >> 6) & 0x1)
				+ (int) ((b >> 5) & 0x1) + (int) ((b >> 4) & 0x1)
				+ (int) ((b >> 3) & 0x1) + (int) ((b >> 2) & 0x1)
				+ (int) ((b >> 1) & 0x1) + (int) ((b >> 0) & 0x1);
	}

	public static byte BitToByte(String Bit) {

		if (Bit == null) {
			return 0;
		}

		int length = Bit.length();

		if (length != 4 && length != 8) {
			return 0;
		}

		byte Bt = 0;

		if (length == 8) {
			if (Bit.charAt(0) == '0') {
				Bt = (byte) Integer.parseInt(Bit, 2);
			} else {
				// A leading 1 marks a negative value: "11111111" parses to 255, and minus 256
				// gives -1. Characters other than 0 and 1 make parseInt throw.
				Bt = (byte) (Integer.parseInt(Bit, 2) - 256);
			}
		} else {
			Bt = (byte) Integer.parseInt(Bit, 2);
		}

		return Bt;
	}

}
