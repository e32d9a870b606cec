/*
 * Records speech in a press-and-hold dialog and plays audio files through a MediaPlayer, reporting
 * results through RecordResume and OnPlayerStatus. A long press starts a MediaRecorder that writes
 * to a fixed path, held in the static url, and a one-second Timer that counts sumTime. Lifting the
 * finger releases the recorder and either passes the count on or shows a retry toast; a cancel
 * discards the recording. FhtVoicePlay runs player on a new thread, which posts PLAYING and later
 * PLAY_END to mVoiceHandler. The handler updates ISPLAYING, calls OnPlayerStatus, and at the end
 * calls stopPlay. Both listeners must be set before recording ends or playback starts, since they
 * are called without null checks.
 */
package com.zendenor.fhtNative.framework.Media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaManager {

    private static MediaManager instance;

    private Activity mContext;

    private Dialog recordDialog;

    private LinearLayout recordLayout;

    private TextView recordBt;

    private static final String TAG = "MediaManager";

    private MediaRecorder mediaRecorder;

    /**
     * Every recording uses RECORD_PATH + "test.mp3", so each one overwrites the last.
     */
    public static String url;

    /**
     * time and task are shared by the recording counter and the playback timer, so starting one
     * replaces the references to the other.
     */
    private Timer time;

    private TimerTask task;

    private RecordResume resume;

    /**
     * True from the long press until ACTION_UP or a discard. Both paths check and clear it, so the
     * recorder is released only once.
     */
    private boolean isLongClick = false;
    /**
     * Whole seconds counted while holding. The task fires at delay 0, so a 2.5 s press ticks at 0,
     * 1 and 2 s and gives 3.
     */
    private int sumTime = 0;

    private Dialog mediaDialog;

    private MediaPlayer media;

    public static boolean ISPLAYING = false;

    private OnPlayerStatus playStatus;

    private SeekBar mProgress;

    private AudioManager am;

    private int timePlayNum = 0;

    /**
     * Of these codes, the handler reacts only to PLAY_END and PLAYING; BUFFER_SUCCESS is posted
     * but ignored, and BUFFER_START and PLAY_START are never posted here.
     */
    public static final int BUFFER_START = 1;

    public static final int BUFFER_SUCCESS = 2;

    public static final int PLAY_START = 3;

    public static final int PLAY_END = 4;

    public static final int PLAYING = 5;

    private boolean isHasError = false;

    /**
     * Bound to the looper of the thread that constructs this object, so the callbacks run there
     * rather than on the playback thread.
     */
    private Handler mVoiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_END:
                    ISPLAYING = false;
                    playStatus.onPlayFinish();
                    stopPlay();
                    break;
                case PLAYING:
                    ISPLAYING = true;
                    // The value passed is timePlayNum, which nothing in this class changes from 0.
                    playStatus.onPlaying(timePlayNum);
                    break;
            }
        }
    };

    private MediaManager() {
    }

    public MediaManager(Activity context) {
        mContext = context;
    }

    public void showRecordDialog() {
        recordDialog = new Dialog(mContext, R.style.custom_dialog_style);
        recordDialog.setContentView(R.layout.record);
        recordDialog.setCanceledOnTouchOutside(true);
        recordLayout = (LinearLayout) recordDialog
                .findViewById(R.id.record_layout);
        recordBt = (TextView) recordDialog.findViewById(R.id.bt_record);
        // Each press resets the second count and starts a new Timer. record() runs first, and a
        // failure inside it sets isHasError but still counts as a long press. Returning true
        // consumes the long click.
        recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                sumTime = 0;
                time = new Timer();
                record();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        sumTime++;
                    }
                };
                time.schedule(task, 0, 1000);
                isLongClick = true;
                return true;
            }
        });
        // Returning false lets the long-click detector still see the events. After a long press,
        // ACTION_UP ends recording and ACTION_CANCEL discards it.
        recordLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture discards the recording, as a cancelled dialog does.
                        discardRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isLongClick) {
                            // Clearing the flag before recordDialog.cancel() matters: cancel fires
                            // the OnCancelListener, and discardRecording then sees false and does
                            // not release the recorder a second time.
                            isLongClick = false;
                            time.cancel();
                            task.cancel();
                            try {
                                // If release throws, the recorder is reset and released again
                                // before the dialog closes.
                                mediaRecorder.release();
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                                mediaRecorder.reset();
                                mediaRecorder.release();
                            }
                            recordDialog.cancel();

                            /* 录音失败时，提示用户重试 */
                            if (isHasError) {
                                
                                // Posted through the view so the toast is shown on the UI thread.
                                recordLayout.post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        Utility.showToast(mContext, "录音失败，请重试!");
                                    }
                                });
                            } else {
                                // Passes the counted seconds to the listener; the recording itself
                                // is at the static url.
                                resume.onRecordResume(sumTime);
                                
                            }
                        }
                        break;
                }
                return false;
            }

        });

        recordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                discardRecording();
            }
        });

        recordDialog.show();
    }

    public void showMediaPlayDialog() {
        mediaDialog = new Dialog(mContext, R.style.custom_dialog_style);
        mediaDialog.setContentView(R.layout.media_player_dialog);
        // The dialog spans the full screen width in pixels, wraps its content in height and sits
        // at the bottom with an animation.
        mediaDialog.getWindow().setLayout(getScreenWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mProgress = (SeekBar) mediaDialog.findViewById(R.id.media_progress);
        Window window = mediaDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        mediaDialog.show();
        // Cancelling the dialog, including through closeMediaPlayDialog, stops and releases the
        // player.
        mediaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                stopPlay();
            }
        });
    }

    public void closeMediaPlayDialog() {
        if (mediaDialog != null)
            mediaDialog.cancel();
    }

    protected int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = mContext.getWindowManager(); // 获取系统的windowManager
        // 来获得显示相关的东西
        wm.getDefaultDisplay().getMetrics(dm); // 获取屏幕的像素信息给dm
        int widthPixs = dm.widthPixels;

        return widthPixs;
    }

    /** Stops a recording in progress without handing it on. */
    private void discardRecording() {
        if (isLongClick) {
            isLongClick = false;
            time.cancel();
            task.cancel();
            mediaRecorder.release();
        }
    }

    /**
     * Sets up a new recorder on each call. isHasError is cleared first and set by any failure to
     * create the file, prepare or start, and ACTION_UP reads it. A file-creation failure still
     * leaves the flag set even if recording then starts.
     */
    private void record() {
        isHasError = false;
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        File file = new File(Constants.RECORD_PATH);

        if (!file.exists()) {
            file.mkdirs();
        }
        url = Constants.RECORD_PATH + "test" + ".mp3";
        File urlFile = new File(url);
        if (!urlFile.exists()) {
            try {
                urlFile.createNewFile(); // 创建文件
            } catch (IOException e) {
                e.printStackTrace();
                /* 异常的时候，提示用户重试 */
                isHasError = true;
            }
        }
        mediaRecorder.setOutputFile(url);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start(); // 开始录音
        } catch (IllegalStateException e) {
            e.printStackTrace();
            /* 异常的时候，提示用户重试 */
            isHasError = true;
        } catch (IOException e) {
            e.printStackTrace();
            /* 异常的时候，提示用户重试 */
            isHasError = true;
        }
    }

    /**
     * Playback runs on its own thread because prepare() blocks; results return through
     * mVoiceHandler.
     */
    public void FhtVoicePlay(final String fileName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                player(fileName);
            }
        }).start();
    }

    private void player(String fileName) {
        try {
            am = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            // The music stream is raised by one step on every playback.
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, 0);
            // A new player is created on every call; a player already held in media is released
            // before it is replaced.
            if (media != null) {
                media.release();
            }
            media = new MediaPlayer();
            media.reset();
            media.setDataSource(fileName);
            media.setAudioStreamType(AudioManager.STREAM_MUSIC);
            media.prepare();
            media.start();
            // Posted right after start(), so onPlaying is called once per playback, not on a
            // schedule.
            mVoiceHandler.sendEmptyMessage(PLAYING);

            media.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
                    mVoiceHandler.sendEmptyMessage(BUFFER_SUCCESS);
                    return false;
                }
            });

            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    mVoiceHandler.sendEmptyMessage(PLAY_END);

                }
            });

            // The 100 ms timer is reused from recording; isPlaying() throws once the player is
            // released, and the timer is then cancelled, as it is when the player is replaced.
            time = new Timer();
            final Timer playTimer = time;
            final MediaPlayer current = media;
            task = new TimerTask() {

                @Override
                public void run() {
                    try {
                        // stopPlay sets media to null, which also fails this comparison, so the
                        // timer cancels itself on that path too.
                        if (media != current) {
                            playTimer.cancel();
                            return;
                        }
                        media.isPlaying();
                    } catch (Exception e) {
                        playTimer.cancel();
                    }
                }
            };

            time.schedule(task, 0, 100);
        } catch (Exception e) {
            Log.e("media", "播放失败" + e.getMessage());
        }
    }

    /**
     * Called both from PLAY_END and from the dialog's cancel listener; the null check makes the
     * second call do nothing.
     */
    public void stopPlay() {
        ISPLAYING = false;

        if (media != null) {
            media.stop();
            media.release();

            media = null;

        }

    }

    public void setOnRecordResume(RecordResume recordResume) {
        resume = recordResume;
    }

    public void setOnPlayerSatus(OnPlayerStatus onPlayerStatus) {
        playStatus = onPlayerStatus;
    }

    /**
     * Returns null before the first playback and after stopPlay.
     */
    public MediaPlayer getPlayer() {
        return media;
    }
}
