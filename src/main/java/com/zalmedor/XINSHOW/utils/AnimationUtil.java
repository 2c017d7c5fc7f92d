/*
 * Builds a spinner-style animation: two full turns (0 to 720 degrees) about the view's centre, in
 * 1200 ms at constant speed, restarting forever. Each call returns a new animation object, while
 * the linear interpolator is one shared static instance.
 */
package com.zalmedor.XINSHOW.utils;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtil {

	static final int ROTATION_ANIMATION_DURATION = 1200;
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	
	public static Animation getRotateAnimation() {
		// The pivots of 0.5f RELATIVE_TO_SELF put the rotation centre at the middle of the
		// animated view.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		rotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);

		return rotateAnimation;
	}
}
