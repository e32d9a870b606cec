/*
 * Callbacks for a GifDrawable with layout params, an error message, and a start.
 */
package com.zendenor.fhtNative.http;

import android.view.ViewGroup;

import pl.droidsonroids.gif.GifDrawable;

public interface IHttpGifResListener {
   void resSuc(GifDrawable drawable, ViewGroup.LayoutParams params);

   void resError(String msg);

   void prestart();

}
