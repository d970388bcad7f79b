/*
 * Reads an HTTP response as text and hands it to the command's response processor. Each line is
 * kept with a trailing '\n', and the connection is disconnected afterwards. The processor then
 * receives the trimmed text together with the command.
 */
package com.sydalix.unicorn.http.receiver;

import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IHttpResponseReceiver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class SimpleMsgResponseReceiver implements IHttpResponseReceiver {

	private String TAG = "SimpleMsgResponseReceiver";
	private Command mCommand;

	public SimpleMsgResponseReceiver(Command command) {
		mCommand = command;
	}

	@Override
	public Object receiveResponse(HttpURLConnection conn) {

		if (conn == null) {
			LogU.e(TAG, " connection failed ");
			return null;
		}
		LogU.d(TAG, "fetchSimpleData conn " + conn);
		StringBuilder sb = null;
		try {

			sb = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			String line;
			while ((line = in.readLine()) != null) {
				LogU.d(TAG, "line " + line);
				sb.append(line).append('\n');
			}
			in.close();
			LogU.d(TAG, "API response :" + sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			LogU.d(TAG, "fetchSimpleData close connection ");
			conn.disconnect();
		}

		// sb is created before the stream is opened, so even a failed read passes the processor
		// the text gathered so far, possibly empty.
		if (sb != null && mCommand.getResponseProcessor() != null) {
			mCommand.getResponseProcessor().handleResponse(
					sb.toString().trim(), mCommand);
		}
		return sb;
	}

}
