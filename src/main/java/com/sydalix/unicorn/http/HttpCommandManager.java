/*
 * Runs command requests asynchronously on a shared fixed pool of ten threads. queueCommand hands
 * each Command to a pool task, which opens its request through HttpClient.httpRequest and passes
 * the connection, possibly null, to the command's response receiver. The singleton and the pool
 * are static. The event callback, disconnect and data transfer methods do nothing.
 */
package com.sydalix.unicorn.http;

import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.ICommandManager;
import com.sydalix.unicorn.cmdengin.Session;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpCommandManager implements ICommandManager {

	private String TAG = "HttpCommandManager";
	/**
	 * Static, so every caller shares it; clearCommands replaces it.
	 */
	private static ExecutorService mExecutorService = Executors
			.newFixedThreadPool(10);
	private static HttpCommandManager mInstance = null;

	private HttpCommandManager() {

	}

	private void executeTaskInThread(Runnable runable) {

		mExecutorService.execute(runable);
	}

	public static HttpCommandManager getInstance() {
		if (mInstance == null) {
			mInstance = new HttpCommandManager();
		}
		return mInstance;
	}

	/**
	 * Always returns true, even when no connection could be opened. For a command without a
	 * receiver, the connection is never read or disconnected here.
	 */
	private boolean executeCommand(Command command) {

		HttpURLConnection conn = HttpClient.httpRequest(command.getRequest());
		LogU.d(TAG, "executeCommand " + command.getResponseReceiver()
				+ " connection " + conn);
		if (command.getResponseReceiver() != null) {
			command.getResponseReceiver().receiveResponse(conn);
		}

		return true;
	}

	/**
	 * Returns true as soon as the task is handed to the pool, before the request runs.
	 */
	public boolean queueCommand(final Command command) {

		executeTaskInThread(new Runnable() {

			@Override
			public void run() {

				executeCommand(command);
			}
		});
		return true;
	}
	
	/**
	 * Shuts down the static pool shared by all callers. Queued tasks still run, and later
	 * queueCommand calls run on a new pool that replaces it.
	 */
	public void clearCommands(){
		
		mExecutorService.shutdown();
		mExecutorService = Executors.newFixedThreadPool(10);
	}

	@Override
	public void setEventCallBack(ICameraEventCallBack cameraEventCallBack) {
		return;
	}

	@Override
	public void disConnect() {
		return;
	}

	@Override
	public boolean transferData(Session session, byte[] data) {
		return false;
	}

}
