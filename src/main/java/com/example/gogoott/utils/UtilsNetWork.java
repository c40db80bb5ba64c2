/*
 * Walks the network interfaces and returns the address of the first one that reports a non-empty
 * hardware address, as upper-case hex pairs joined by hyphens.
 */
package com.example.gogoott.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class UtilsNetWork {
	/**
	 * The hardware address of the first network interface that has one, as "00-11-22-33-44-55".
	 */
	public static String getMac(Context cxt) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0)
					continue;
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0)
						sb.append('-');
					// %02X keeps the leading zero and prints the byte unsigned, so 0x0A gives "0A"
					// and -1 gives "FF".
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			DLog.e("getMac " + e);
		}
		// This fixed fallback is returned when no interface has an address or listing them throws.
		return "00-00-00-00-00-00";
	}
}
