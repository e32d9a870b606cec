/*
 * Downloads a URL into a file on a background thread and reports progress on the handler's thread,
 * updating an optional ProgressBar and TextView and calling an optional listener. A downLoadFile
 * overload stores the URL, target path and views in fields, then starts the worker. The worker
 * writes the file and the byte counters, and the Handler reads those same fields when it processes
 * each status message. A new worker can start only after the OK or ERROR message has cleared
 * mThread. unZipFolder is a separate static helper that extracts an archive into a folder and then
 * deletes the archive.
 */
package com.zendenor.fhtNative.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileManager {
	private static final String TAG = "FileDownLoad";
	private String downLoadUrl = "";
	private String fileName = "";
	private String savePath = "";
	private Context mContext;
	private Thread mThread;
	private ProgressBar mProcessBar;
	private TextView mProgressTV;
	private String mDownLoadurl = "";
	/**
	 * Total bytes taken from Content-Length. It is the progress bar maximum and the divisor for
	 * the percentage.
	 */
	private int mFileSize = 0;
	/**
	 * Bytes written so far. It only grows during a download and is reset to 0 by the OK and ERROR
	 * messages.
	 */
	private int mHasDownloadSize = 0;
	/**
	 * Checked after every chunk. stop() clears it, and each new worker thread sets it back to true
	 * when it starts.
	 */
	private boolean mDownLoadControlFlag = true;
	public static FileManager instance;
	private downloadListener dlListener;
	private File downloadingFile;

	public static FileManager getInstance(){
		if(instance==null){
			instance = new FileManager();
		}
		return instance;
	}
	
	public interface downloadListener {
		public void downloading();

		public void downloadSuccess(File downLoadFile);

		public void downloadErr();
	}

	/**
	 * Sends a status code to the handler, so UI work runs on the handler's thread rather than on
	 * the download thread.
	 */
	private void sendMessage(int whats) {

		Message m = new Message();
		m.what = whats;
		handler.sendMessage(m);

	}

	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that creates the FileManager. getInstance must first run on a thread that has a Looper,
	 * normally the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWNLOAD_PREPARE: {
				if (mProcessBar != null) {
					mProcessBar.setMax(mFileSize);
					mProcessBar.setProgress(0);
				}

				break;
			}
			case DOWNLOAD_WORK: {
				if (mProcessBar != null && mProgressTV != null) {
					mProcessBar.setProgress(mHasDownloadSize);
					// Multiplying as a long avoids int overflow: 30,000,000 bytes times 100 is
					// beyond the int range, while 15,000,000 of 30,000,000 gives 50.
					final int res = (int) (mHasDownloadSize * 100L / mFileSize);
					mProgressTV.post(new Runnable() {
						public void run() {
							mProgressTV.setText(res + "%");
						}
					});
				}
				if (dlListener != null) {
					dlListener.downloading();
				}
				break;
			}
			case DOWNLOAD_OK: {
				// The counters are cleared here so the next download starts its progress at zero.
				mHasDownloadSize = 0;
				mFileSize = 0;
				if (mProgressTV != null) {
					mProgressTV.post(new Runnable() {
						public void run() {
							mProgressTV.setText("下载完成");
						}
					});
				}
				// Clearing mThread lets the next downLoadFile call start a new worker.
				stopdownLoadThread();
				if (dlListener != null) {
					dlListener.downloadSuccess(downloadingFile);
				}
				break;
			}
			case DOWNLOAD_ERROR: {
				mHasDownloadSize = 0;
				mFileSize = 0;
				stopdownLoadThread();
				if (dlListener != null) {
					dlListener.downloadErr();
				}
				break;
			}

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param mProcessBar
	 */
	public void downLoadFile(Context context, String downloadUrl,
			String filePath, String filename, ProgressBar mProcessBar,
			TextView mProgressTV) {
		this.mContext = context;
		this.downLoadUrl = downloadUrl;
		this.fileName = filename;
		this.mProcessBar = mProcessBar;
		this.mProgressTV = mProgressTV;
		this.savePath = filePath;
		/**
		 * 获取文件保存路径
		 */
		Log.d(TAG, "savePath  : " + savePath);
		startdownLoadThread();
	}

	/**
	 * 下载文件
	 * 
	 * @param context
	 * @param downloadUrl
	 *            下载路径
	 * @param filePath
	 *            文件夹路径
	 * @param filename
	 *            文件名
	 * @param mProcessBar
	 *            进度条
	 * @param mProgressTV
	 *            进度文字
	 * @param listener
	 *            下载状态监听
	 */
	public void downLoadFile(Context context, String downloadUrl,
			String filePath, String filename, ProgressBar mProcessBar,
			TextView mProgressTV, downloadListener listener) {
		this.mContext = context;
		this.downLoadUrl = downloadUrl;
		this.fileName = filename;
		this.mProcessBar = mProcessBar;
		this.mProgressTV = mProgressTV;
		this.dlListener = listener;
		this.savePath = filePath;
		/**
		 * 获取文件保存路径
		 */
		Log.d(TAG, "savePath  : " + savePath);

		startdownLoadThread();
	}

	/**
	 * 下载文件，不显示进度
	 * 
	 * @param context
	 * @param downloadUrl
	 *            下载路径
	 * @param filePath
	 *            文件夹路径
	 * @param filename
	 *            文件名
	 * @param listener
	 *            下载状态监听
	 */
	public void downLoadFile(Context context, String downloadUrl,
			String filePath, String filename, downloadListener listener) {
		this.mContext = context;
		this.downLoadUrl = downloadUrl;
		this.fileName = filename;
		this.dlListener = listener;
		this.savePath = filePath;
		/**
		 * 获取文件保存路径
		 */
		Log.d(TAG, "savePath  : " + savePath);

		startdownLoadThread();
	}

	/*
	 * 停止下载
	 */
	public void stop() {
		mDownLoadControlFlag = false;
	}

	/**
	 * Starts a worker only when none is recorded. While a download is running, further calls start
	 * nothing, and only the OK or ERROR handling clears mThread.
	 */
	private void startdownLoadThread() {
		if (mThread == null) {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Reset at thread start so that a stop() from an earlier download does not
					// cancel this one.
					mDownLoadControlFlag = true;
					downloadFile();// 下载文件
				}
			});
			mThread.start();
			Log.d(TAG, "mThread start ");
		}
	}

	private void stopdownLoadThread() {
		if (mThread != null) {
			mThread = null;
			Log.d(TAG, "mThread stop ");
		}
	}

	private void downloadFile() {
		try {
			createFold(savePath);
			// Set before connecting so that the success callback receives this file.
			downloadingFile = new File(savePath + "/" + fileName);

			URL u = new URL(downLoadUrl);
			String urlFile = u.getFile();
			String urlProtocol = u.getProtocol();
			String urlAuthority = u.getAuthority();
			// The authority must contain an explicit port. For example, host:8080 splits into host
			// and 8080; without a port, arrUrlAuthority[1] throws and the catch reports an error.
			if (urlFile.contains("[") || urlFile.contains("]")) { // url带有[]时，按协议、主机、端口、文件重新构造URL
				String[] arrUrlAuthority = urlAuthority.split(":");
				Log.d(TAG, "arrUrlAuthority " + arrUrlAuthority[0] + ", 1 "
						+ arrUrlAuthority[1]);
				u = new URL(urlProtocol, arrUrlAuthority[0],
						Integer.parseInt(arrUrlAuthority[1]), urlFile);
			}

			URLConnection conn = u.openConnection();
			InputStream is = conn.getInputStream();
			// getContentLength returns -1 when the length is unknown, so a missing or zero length
			// is reported as an error and nothing is written.
			mFileSize = conn.getContentLength();
			if (mFileSize < 1 || is == null) {// 文件不存在
				sendMessage(DOWNLOAD_ERROR);
			} else {
				sendMessage(DOWNLOAD_PREPARE);
				FileOutputStream fos = new FileOutputStream(downloadingFile);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					fos.write(bytes, 0, len);
					fos.flush(); // 该方法将数据输出到文件系统，而不是直接操作硬件设备
					// Each chunk of up to 1024 bytes adds to the total and sends one progress
					// message.
					mHasDownloadSize += len;
					sendMessage(DOWNLOAD_WORK);// 下载
					if (!mDownLoadControlFlag) {
						downloadingFile.delete();
						is.close();
						fos.close();
						stopdownLoadThread();
					}
				}
				sendMessage(DOWNLOAD_OK);// 下载完成
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			// Any failure, including a malformed URL or an I/O error, ends as DOWNLOAD_ERROR.
			sendMessage(DOWNLOAD_ERROR);
			Log.e(TAG, "downloadFile e--> " + e.getMessage());
		}

	}

	/**
	 *
	 * @param zipFileString
	 *            ZIP的名字
	 * @param outPathString
	 *            要解压缩路径
	 * @throws Exception
	 */
	public static void unZipFolder(String zipFileString, String outPathString)
			throws Exception {

		// Reads the archive entry by entry and writes each one under outPathString.
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		// Also creates a folder beside the archive named after it without ".zip", for example
		// /sd/res.zip gives /sd/res. This folder is separate from outPathString.
		String zipFoldPath = zipFileString.replace(".zip", "");
		File zipFold = new File(zipFoldPath);
		if (!zipFold.exists()) {
			zipFold.mkdirs();
		}

		ZipEntry zipEntry;
		String szName = "";
		// The trailing separator stops a sibling such as /data/out2 from passing the prefix test
		// for /data/out.
		String outCanonicalPath = new File(outPathString).getCanonicalPath()
				+ File.separator;

		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();

			// Directory entry names end in a separator, so the last character is removed before
			// the folder path is built.
			if (zipEntry.isDirectory()) {

				// get the folder name of the widget
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + szName);
				// 跳过会解压到目标目录之外的条目
				if (!folder.getCanonicalPath().startsWith(outCanonicalPath)) {
					continue;
				}
				folder.mkdirs();

			} else {

				File file = new File(outPathString + File.separator + szName);
				// 跳过会解压到目标目录之外的条目
				if (!file.getCanonicalPath().startsWith(outCanonicalPath)) {
					continue;
				}
				// Parent folders are created because a file entry may arrive without its own
				// directory entry.
				file.getParentFile().mkdirs();
				file.createNewFile();
				// get the output stream of the file
				FileOutputStream out = new FileOutputStream(file);
				// inZip.read returns -1 at the end of the current entry, so the loop copies only
				// this entry's bytes.
				int len;
				byte[] buffer = new byte[1024];
				// read (len) bytes into buffer
				while ((len = inZip.read(buffer)) != -1) {
					// write (len) byte from buffer at the position 0
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}// end of while

		inZip.close();
		// The archive itself is deleted once every entry has been read.
		File zipFile = new File(zipFileString);
		if (zipFile != null && zipFile.exists()) {
			zipFile.delete();
		}
	}

	/**
	 * 创建文件夹
	 * 
	 * @param path
	 */
	private void createFold(String path) {
		// mkdirs also creates missing parent folders; an existing path is left as it is.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

}
