/*
 * Playback callbacks; the managers call only onPlaying and onPlayFinish.
 */
package com.zendenor.fhtNative.framework.Media;

public interface OnPlayerStatus {
    public void onBufferStart();
    public void onBufferFinish();
    public void onPlaying(int time);
    public void onPlayFinish();

}
