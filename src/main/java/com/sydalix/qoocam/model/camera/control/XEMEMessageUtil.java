/*
 * Builds and unpacks hex-framed text messages: a B8C1 prefix, four hex digits of length (16 plus
 * body length), four hex digits of command, the body, then an FFFF tail.
 */
package com.sydalix.qoocam.model.camera.control;

public class XEMEMessageUtil {
	public static String FormatSendMsg(int Cmd, String Body) {
		String strMsg = null;
		int iMsgHead = 16;

		if (Body != null)
			strMsg = String.format("B8C1%04x%04x%sFFFF", iMsgHead + Body.length(), Cmd, Body);
		else
			strMsg = String.format("B8C1%04x%04xFFFF", 16, Cmd);

		return strMsg;
	}

	public static String parseRevData(String strDat) {
		String strBody = "";
		String strTail = "FFFF";
		int iPos = -1;
		int strLen = 0;

		if (strDat != null) {
			strLen = strDat.length();
			iPos = strDat.lastIndexOf(strTail);
			// The body starts after the 12-character header and ends at the last FFFF.
			if (strLen > 12 && iPos > 12) {
				strBody = strDat.substring(12, iPos);
			}
		}

		return strBody;
	}
}
