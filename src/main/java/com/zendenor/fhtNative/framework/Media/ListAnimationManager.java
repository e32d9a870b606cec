/*
 * Plays voice clips, downloading each one first unless a file of the same name already exists
 * under savePath. FhtVoicePlay does the file check and any download on a worker thread. Progress
 * is reported as messages to handler, which runs on the looper of the thread that built the
 * instance. The handler starts and stops the frame animation chosen through setAnimatio, deletes a
 * failed download and shows a toast, and on DOWNLOAD_OK plays the file on another new thread. The
 * MediaPlayer is a static field, so every instance shares and resets one player; after stopPlay
 * releases it, the next playback creates a fresh one.
 */
package com.zendenor.fhtNative.framework.Media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.Utility;
import com.zendenor.fhtNative.entity.TrendsItemEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ListAnimationManager {
	private static ListAnimationManager instance;

	private TrendsItemEntity mEntity;

	/**
	 * Shared by every instance; null until the first playback and again after stopPlay.
	 */
	public static MediaPlayer media;

	private Context mContext;

	private AudioManager am;

	public static boolean ISPLAYING_MEDIA = false;

	private final String TAG = "ListAnimationManager";

	private Thread mThread;

	private ProgressBar mVoiceProgress;

	private boolean ISPLAYING = false;

	private ImageView animationIv;

	private AnimationDrawable anDrawable;

	private OnPlayerStatus onPlayerStatus;

	/* 录音文件相关 */
	private int totalKbRead = 0;

	private String downLoadUrl = "";

	private File downloadingFile;

	private String fileName = "";

	/**
	 * File names are appended to this string with no separator added, so "a.amr" maps to savePath
	 * + "a.amr".
	 */
	private String savePath = Constants.RECORD_PATH;

	private String mDownLoadurl = "";

	private int mFileSize = 0;

	private int mHasDownloadSize = 0;

	// 下载线程控制变量
	private boolean mDownLoadControlFlag = true;

	private static final int PLAYING_SUCCESS = 5;

	private static final int PLAYING_STOP = 6;

	private static final int PLAYING = 4;

	private static final int DOWNLOAD_ERROR = 3;

	private static final int DOWNLOAD_OK = 2;

	private static final int DOWNLOAD_WORK = 1;

	/**
	 * DOWNLOAD_PREPARE (0) and DOWNLOAD_WORK (1) double as array indices 0 and 1 in downloadFile,
	 * so changing their values changes how a bracketed URL is parsed.
	 */
	private static final int DOWNLOAD_PREPARE = 0;

	/**
	 * Built when the instance is constructed, so its messages run on that thread's looper;
	 * DOWNLOAD_PREPARE and DOWNLOAD_WORK are received but do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAYING:
				startAnimation();
				break;
			case PLAYING_SUCCESS:
				finishAnimation();
				if (onPlayerStatus != null)
					onPlayerStatus.onPlayFinish();
				break;
			case PLAYING_STOP:
				finishAnimation();
				break;
			case DOWNLOAD_ERROR://失败
				// msg.obj is the File posted by downloadFile; deleteFile skips it when it is null
				// or already gone.
				deleteFile((File) msg.obj);
				Utility.showToast(mContext, "语音下载失败！");
				break;
			case DOWNLOAD_OK://已加载完成   开始播放
                // Playback moves off this handler's thread because player calls
                // MediaPlayer.prepare(), which blocks until the source is ready.
                final String playPath = (String) msg.obj;
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        player(playPath);
                    }
                }).start();
                                
				break;
			case DOWNLOAD_PREPARE:

				break;
			case DOWNLOAD_WORK:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Uses the view's background, not its image, as the animation; a background that is not an
	 * AnimationDrawable makes the cast throw. Start and stop are posted, so they run on the
	 * handler's thread.
	 */
	public void setAnimatio(boolean ISPLAYING, ImageView animation) {
		this.ISPLAYING = ISPLAYING;
		animationIv = animation;
		anDrawable = (AnimationDrawable) animationIv.getBackground();
		if (ISPLAYING) {
			handler.sendEmptyMessage(PLAYING);
		} else {
			handler.sendEmptyMessage(PLAYING_STOP);
		}
	}

	public void startAnimation() {
		Log.d(TAG, "startAnimation" + anDrawable);
		if (anDrawable != null) {
			anDrawable.start();
		}
	}

	public void finishAnimation() {
		Log.d(TAG, "finishAnimation = " + anDrawable);
		if (anDrawable != null) {
			anDrawable.stop();
			// Rewinding to frame 0 makes the stopped view show its first frame rather than
			// whichever frame was current.
			anDrawable.selectDrawable(0);
		}
	}

	public ListAnimationManager(Context context) {
		mContext = context;
	}
	/**
	 * A file already present under savePath with this name is played without downloading; downloads
	 * made by the same instance run one at a time.
	 */
	public void FhtVoicePlay(final String fileName,final String fileUrl){
	    new Thread(new Runnable() {

                @Override
                public void run() {
                    File file = new File(savePath + fileName);
                    // A cached file is played directly on this worker thread, with no DOWNLOAD_OK
                    // message and no new thread.
                    if (file != null && file.exists()) {
                        player(savePath+fileName);                        
                    } else {
                        // fileName and downLoadUrl are instance fields that downloadFile reads, so
                        // they are set under the same lock. A second call therefore cannot swap
                        // them while a download is in progress.
                        synchronized (ListAnimationManager.this) {
                            ListAnimationManager.this.fileName = fileName;
                            downLoadUrl = fileUrl;
                            downloadFile();
                        }
                    }
                }
            }).start();
	}
	/**
	 * The parameter is a full file path. Each call raises the music stream by one step, then
	 * resets the shared player to its idle state so it can take a new source even while it is
	 * playing. Any exception is only logged and no handler message is sent, so the animation is
	 * not stopped on failure.
	 */
	private void player(String fileName) {
		try {
		    am = (AudioManager) mContext
		            .getSystemService(Context.AUDIO_SERVICE);
		    am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
		            AudioManager.ADJUST_RAISE, 0);
                    if(media == null){
                        media = new MediaPlayer();
                    }
                    media.reset();
                    media.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    media.setDataSource(fileName);
                    media.prepare();
                    media.start();

                    media.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            return false;
                        }
                    });

                    // Registered after start(); on completion PLAYING_SUCCESS stops the animation
                    // and calls onPlayFinish.
                    media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            handler.sendEmptyMessage(PLAYING_SUCCESS);
                        }
                    });

		} catch (Exception e) {
			Log.e("media", "播放失败" + e.getMessage());
		}
	}

	/**
	 * Stops and releases the shared player, then clears it so the next player call builds a new
	 * one; a second call does nothing.
	 */
	public void stopPlay() {
		ISPLAYING = false;

		if (media != null) {
			media.stop();
			media.release();

			media = null;
		}

	}

	public void setOnPlayerStatus(OnPlayerStatus nPlayerStatus) {
		onPlayerStatus = nPlayerStatus;
	}

	/**
	 * 下载音频
	 */
	private void downloadFile() {
		try {
			Utility.createFold(savePath);
			downloadingFile = new File(savePath + fileName);
			URL u = new URL(downLoadUrl);
			String urlFile = u.getFile();
			String urlProtocol = u.getProtocol();
			String urlAuthority = u.getAuthority();
			// For paths containing brackets, the URL is rebuilt from its protocol, host and port.
			// Authority "host.example:8080" splits into ["host.example", "8080"]. With no port,
			// index 1 throws, and the catch below posts DOWNLOAD_ERROR.
			if (urlFile.contains("[") || urlFile.contains("]")) {
				String[] arrUrlAuthority = urlAuthority.split(":");
				Log.d(TAG, "arrUrlAuthority "
						+ arrUrlAuthority[DOWNLOAD_PREPARE] + ", 1 "
						+ arrUrlAuthority[DOWNLOAD_WORK]);
				u = new URL(urlProtocol, arrUrlAuthority[DOWNLOAD_PREPARE],
						Integer.parseInt(arrUrlAuthority[DOWNLOAD_WORK]),
						urlFile);
			}
			URLConnection conn = u.openConnection(); // 打开URLConnection
			InputStream is = conn.getInputStream(); // 返回读取这个connection的流
			// getContentLength() returns -1 when the length is unknown, so a missing
			// Content-Length counts as a failure, as a zero length does.
			mFileSize = conn.getContentLength(); // 得到文件的大小
			if (mFileSize < 1 || is == null) {
				handler.obtainMessage(DOWNLOAD_ERROR, downloadingFile).sendToTarget();
			} else {
				handler.sendEmptyMessage(DOWNLOAD_PREPARE);
				// 开始循环下载文件
				FileOutputStream fos = new FileOutputStream(downloadingFile); // 存储到文件中去
				// Reads 1 KB at a time, flushing each chunk and posting DOWNLOAD_WORK, which the
				// handler ignores.
				byte[] bytes = new byte[1024];
				int len;
				while ((len = is.read(bytes)) != -1) {
					fos.write(bytes, 0, len);
					fos.flush();
					mHasDownloadSize += len;
					handler.sendEmptyMessage(DOWNLOAD_WORK);
					if (!mDownLoadControlFlag) {
						downloadingFile.delete();
						is.close();
						fos.close();
						stopdownLoadThread();
					}

				}
				// The path is posted as a String; the handler's DOWNLOAD_OK case plays it on a new
				// thread.
				handler.obtainMessage(DOWNLOAD_OK, downloadingFile.getPath()).sendToTarget();

				is.close();
				fos.close();
			}
		} catch (Exception e) {
			// Any exception, including a bad URL or a failed read or write, posts the file for
			// deletion and shows the failure toast.
			handler.obtainMessage(DOWNLOAD_ERROR, downloadingFile).sendToTarget();
			Log.e(TAG, "downloadFile e--> " + e.getMessage());
		}

	}

	/**
	 * Only drops the mThread reference and logs; it does not interrupt or stop any running thread.
	 */
	private void stopdownLoadThread() {
		if (mThread != null) {
			mThread = null;
			Log.d(TAG, "mThread stop ");
		}
	}

	private void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete(); // 将文件删除
		}
	}
}
