/*
 * Sends a local file to the device in three phases: a start command announcing its name and type,
 * a background thread that streams the file in packets of up to 500 KB through transferData, and,
 * for two of the three start paths, a completion command that can carry a CRC of the file. Each
 * phase starts from the previous one's callback, and the IUploadFileCallBack gets per-packet
 * progress plus the final outcome. The source path, file name, total size and stop flag are shared
 * fields that each start call overwrites; stopUploadFile sets the flag the worker thread checks
 * between packets.
 */
package com.sydalix.unicorn.upgrade;

import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IUploadFileCallBack;
import com.sydalix.common.util.CRCUtil;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.ICommandManager;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.osc.upgrade.Upgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadFile {

	public static final String FIREWARE = "FIREWARE";
	public static final String VIDEO = "VIDEO";
	public static final String PHOTO = "PHOTO";
	public static final String OTHER = "OTHER";
	/**
	 * 500 * 1024 = 512000 bytes per packet; a 1,200,000-byte file goes out as 512000, 512000 and
	 * 176000 bytes.
	 */
	private static final int MAX_SEND_BUFFER = 500*1024;

	private String mSrcPath = "";
	private String mFileName = "";
	private Upgrade mUpgradeOSC = null;
	public ICommandManager mCommandManager;
	private IUploadFileCallBack mUploadCallBack;
	private long mDatatotalSize = 0;
	private int progress = 0;
	private boolean mStopUpload = false;

	public UploadFile(ICommandManager commandManager, IUploadFileCallBack callBack) {
		mCommandManager = commandManager;
		mUploadCallBack = callBack;
		mUpgradeOSC = new Upgrade();
	}

	/**
	 * The start command must return zero or more before any bytes are sent; the transfer then runs
	 * with CRC enabled, and a negative result goes to uploadFailure with msg as text.
	 */
	public void startUploadFile(String srcPath, String fileType) {
		mSrcPath = srcPath;
		mFileName = FileUtil.getFileName(srcPath);
		// Cleared on each start so a flag left by an earlier stopUploadFile does not stop this
		// transfer.
		mStopUpload = false;

		Command command = mUpgradeOSC.startUploadFile(mFileName, fileType);
		command.setCommandCallBack(new ICommandCallBack() {
			@Override
			public void onResult(int result, float progress, Object msg) {
				if (result >= 0) {
					transportFile(true);
				} else {
					mUploadCallBack.uploadFailure(result, String.valueOf(msg));
				}
			}
		});
		mCommandManager.queueCommand(command);
	}

	/**
	 * Same as startUploadFile except the completion command gets an empty check string and execCRC
	 * false, so no CRC of the file is computed.
	 */
	public void startUploadFileNoNeedCRC(String srcPath, String fileType) {
		mSrcPath = srcPath;
		mFileName = FileUtil.getFileName(srcPath);
		mStopUpload = false;

		Command command = mUpgradeOSC.startUploadFile(mFileName, fileType);
		command.setCommandCallBack(new ICommandCallBack() {
			@Override
			public void onResult(int result, float progress, Object msg) {
				if (result >= 0) {
					transportFile(false);
				} else {
					mUploadCallBack.uploadFailure(result, String.valueOf(msg));
				}
			}
		});
		mCommandManager.queueCommand(command);
	}

	/**
	 * 开始上传文件，传输结束后不调用uploadFileComplete接口
	 *
	 * @param filePath 文件路径
	 * @param type 文件类型
	 */
	public void startUploadFileWithoutUploadComplete(String filePath, String type){
		mSrcPath = filePath;
		mFileName = FileUtil.getFileName(filePath);
		mStopUpload = false;

		Command command = mUpgradeOSC.startUploadFile(mFileName, type);
		command.setCommandCallBack(new ICommandCallBack() {
			@Override
			public void onResult(int result, float progress, Object msg) {
				if (result >= 0) {
					LogU.d("hhq>","start transportFileWithoutUploadComplete");
					transportFileWithoutUploadComplete();
				} else {
					mUploadCallBack.uploadFailure(result, String.valueOf(msg));
				}
			}
		});
		mCommandManager.queueCommand(command);
	}

	public void startUploadFile(String srcPath) {
		startUploadFile(srcPath, null);
	}

	/**
	 * The flag is set before the device stop command is queued, so no further packet is sent and
	 * the completion step is skipped; neither uploadComplete nor uploadFailure is called, and the
	 * stop command's result is ignored.
	 */
	public void stopUploadFile() {
		mStopUpload = true;
		Command command = mUpgradeOSC.stopUploadFile();
		command.setCommandCallBack(new ICommandCallBack() {
			@Override
			public void onResult(int result, float progress, Object msg) {

			}
		});
		mCommandManager.queueCommand(command);
	}

	private void transportFile(final boolean execCRC) {
		// Runs the whole transfer on a new thread, so callbacks from here arrive off the caller's
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// session types: 1 = first packet, 2 = middle packet, 4 = last packet
				Session first = new Session(mUpgradeOSC.getTransferFileSessionId(), 1, 2);
				first.setTimeout(-1);
				Session middle = new Session(mUpgradeOSC.getTransferFileSessionId(), 2, 2);
				middle.setTimeout(-1);
				Session end = new Session(mUpgradeOSC.getTransferFileSessionId(), 4, 2);
				end.setTimeout(-1);

				InputStream istream = null;
				try {
					istream = new FileInputStream(mSrcPath);
					byte[] data = new byte[MAX_SEND_BUFFER];

					long totalRead = 0;
					// When available() returns 0 the file length is used instead, since the
					// progress figure divides by this value and the last-packet test compares
					// against it.
					mDatatotalSize = istream.available();
					if (mDatatotalSize == 0) {
                        File mFile = new File(mSrcPath);
                        mDatatotalSize = mFile.length();
                    }
					int readSize = 0;
					while ((readSize = istream.read(data)) != -1 && !mStopUpload) {

						byte[] pack = data;

						totalRead += readSize;

						// When a read fills less than the buffer, only the bytes read are copied
						// into a packet of exactly that size.
						if (readSize < MAX_SEND_BUFFER) {
							byte[] temp = new byte[readSize];
							System.arraycopy(data, 0, temp, 0, readSize);
							pack = temp;
						}
						data = pack;

						// The share of bytes read so far, truncated: for the 1,200,000-byte
						// example it reads 42, 85 and then 100.
						progress = (int) (((float) totalRead / mDatatotalSize) * 100);
						mUploadCallBack.uploadProgress(progress);

						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						boolean transferData;
						// The first packet always uses the first session; later packets use the
						// middle session until totalRead reaches the total, which selects the end
						// session. A file that fits in one packet is sent only under the first
						// session.
						if (first != null) {
							transferData = mCommandManager.transferData(first, pack);
							first = null;
						} else {
							if (totalRead != mDatatotalSize) {
								transferData = mCommandManager.transferData(middle, pack);
							} else {
								transferData = mCommandManager.transferData(end, pack);
							}
						}
						LogU.d("hhq>",  "hhq>transferData --11: " + transferData);
						// After a failed packet the run returns, so the completion step below is
						// skipped.
						if (!transferData) {
							mUploadCallBack.uploadFailure(-1, "transport_error");
							return;
						}
					}
					// The loop ends either at end of file or on a stop; only the first case goes
					// on to the completion command, after a 500 ms pause.
					if (!mStopUpload) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						LogU.d("upload", System.currentTimeMillis() + "first");
						uploadFileComplete(execCRC);
					}
				} catch (IOException e) {
					LogU.d("hhq>", "hhq>transportFile exception: " + e.getMessage());
					e.printStackTrace();
					mUploadCallBack.uploadFailure(-1, String.valueOf(e.getMessage()));
				} finally {
					if (istream != null) {
						try {
							istream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}).start();
	}

	/**
	 * 不同点在于：没有调用uploadFileComplete接口，传输结束后直接回调uploadComplete
	 */
	public void transportFileWithoutUploadComplete() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// session types: 1 = first packet, 2 = middle packet, 4 = last packet
				Session first = new Session(mUpgradeOSC.getTransferFileSessionId(), 1, 2);
				first.setTimeout(-1);
				Session middle = new Session(mUpgradeOSC.getTransferFileSessionId(), 2, 2);
				middle.setTimeout(-1);
				Session end = new Session(mUpgradeOSC.getTransferFileSessionId(), 4, 2);
				end.setTimeout(-1);

				InputStream istream = null;
				try {
					istream = new FileInputStream(mSrcPath);
					byte[] data = new byte[MAX_SEND_BUFFER];

					int totalRead = 0;
					mDatatotalSize = istream.available();
					int readSize = 0;
					while ((readSize = istream.read(data)) != -1 && !mStopUpload) {

						byte[] pack = data;

						totalRead += readSize;

						if (readSize < MAX_SEND_BUFFER) {
							byte[] temp = new byte[readSize];
							System.arraycopy(data, 0, temp, 0, readSize);
							pack = temp;
						}

						progress = (int) (((float) totalRead / mDatatotalSize) * 100);
						mUploadCallBack.uploadProgress(progress);

						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						boolean transferData;
						if (first != null) {
							transferData = mCommandManager.transferData(first, pack);
							first = null;
						} else {
							if (totalRead != mDatatotalSize) {
								transferData = mCommandManager.transferData(middle, pack);
							} else {
								transferData = mCommandManager.transferData(end, pack);
							}
						}
						LogU.d("hhq>",  "hhq>transferData: " + transferData);
						if (!transferData) {
							mUploadCallBack.uploadFailure(-1, "transport_error");
							return;
						}
						data = pack;
					}
					// When not stopped, this sleep and the next add up to a one-second pause
					// before uploadComplete.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LogU.d("hhq>",  "mUploadCallBack.uploadComplete(mFileName);" );
					if (!mStopUpload) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mUploadCallBack.uploadComplete(mFileName);
					}
				} catch (IOException e) {
					LogU.d("hhq>", "transportFileWithoutUploadComplete exception:" + e.getMessage());
					e.printStackTrace();
					mUploadCallBack.uploadFailure(-1, String.valueOf(e.getMessage()));
				} finally {
					if (istream != null) {
						try {
							istream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}).start();
	}

	/**
	 * Called on the transport thread, so the CRC over the whole file is computed there; its value
	 * is sent as a decimal string.
	 */
	private void uploadFileComplete(boolean execCRC) {
		LogU.d("upload", System.currentTimeMillis() + "start");

		String check = "";
		if (execCRC) {
			check = CRCUtil.CalCRC(mSrcPath) + "";
		}
		Command command = mUpgradeOSC.uploadFileComplete(check, execCRC);
		LogU.d("upload", System.currentTimeMillis() + "");
		command.setCommandCallBack(new ICommandCallBack() {
			@Override
			public void onResult(int result, float progress, Object msg) {
				LogU.d("upload", System.currentTimeMillis() + "end");
				if (result >= 0) {
					mUploadCallBack.uploadComplete(mFileName);
				} else {
					mUploadCallBack.uploadFailure(result, "异常错误");
				}
			}
		});
		mCommandManager.queueCommand(command);
	}

	/**
	 * Sends a caller-supplied checksum with execCRC false and reports to the given callback
	 * instead of mUploadCallBack; uploadComplete receives the file name from the most recent start
	 * call.
	 */
	public void uploadFileComplete(long checkSum, final IUploadFileCallBack callBack) {
		String check = checkSum + "";
		Command command = mUpgradeOSC.uploadFileComplete(check, false);
		command.setCommandCallBack(new ICommandCallBack() {
			@Override
			public void onResult(int result, float progress, Object msg) {
				if (result >= 0) {
					callBack.uploadComplete(mFileName);
				} else {
					callBack.uploadFailure(result, String.valueOf(msg));
				}
			}
		});
		mCommandManager.queueCommand(command);
	}

}
