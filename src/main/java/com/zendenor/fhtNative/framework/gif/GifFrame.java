/*
 * Pairs a Bitmap with an int delay and links frames into a singly linked chain through nextFrame.
 */
package com.zendenor.fhtNative.framework.gif;

import android.graphics.Bitmap;

public class GifFrame {
        public Bitmap image;
        public int delay;
        public GifFrame nextFrame=null;
        public GifFrame(Bitmap im, int del) {
            image = im;
            delay = del;
        }
    }
