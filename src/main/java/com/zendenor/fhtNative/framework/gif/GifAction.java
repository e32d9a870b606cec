package com.zendenor.fhtNative.framework.gif;

/**
 * Callback for GIF decoding progress; parseOk may be reported per frame, with frameIndex naming
 * the frame just decoded.
 */
public interface GifAction{
        /**
         * @param isSuccess true表示gif加载过程中无异常
         * @param frameIndex 当前解析到的帧
         */
        public void parseOk(boolean isSuccess,int frameIndex);
    }
