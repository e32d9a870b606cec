/*
 * Caches a single AnimationDrawable for the whole process. The first call casts the given
 * ImageView's drawable and stores it, and every later call returns that cached object whatever
 * view is passed.
 */
package com.zendenor.fhtNative.framework.Media;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class AnimationDrawableManager   
{

	private static AnimationDrawable mAnimationDbInstance = null;

	private AnimationDrawableManager()
	{
	}

	public static AnimationDrawable getAnimationDrawableInstance(ImageView mImage) {
		if (mAnimationDbInstance == null) {
			mAnimationDbInstance = (AnimationDrawable) mImage.getDrawable();
		}
		return mAnimationDbInstance;
	}
}
