/*
 * Top-level helpers that forward a value to a view setter, resolving resource ids where the setter
 * needs a resolved value. A predicate decides onboarding: it is true only on Android 13 or later,
 * on a device that is neither large-screen nor foldable, and with both flags false.
 */
@file:JvmName("ViewExtensionsKt")

package com.dalvoza.onboarding.ui.utils

import android.content.Context

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.ui3.DeviceCapabilities

import com.airbnb.lottie.LottieAnimationView
import com.dalvoza.core.ui.view.BulletView
import com.google.android.material.progressindicator.LinearProgressIndicator

/**
 * resource utils
 */
public fun Int?.toIntOrZero(): Int = this ?: 0

/**
 * LottieAnimationView utils
 */
public inline fun setLottieAnimation(view: LottieAnimationView, animationId: Int) {
    view.setAnimation(animationId)
}

/**
 * BulletView utils
 */
public inline fun setBulletStyle(view: BulletView, @StringRes textRes: Int) {
    view.setBullet1Text(textRes)
}

public inline fun setBulletSize(view: BulletView, @StringRes textRes: Int) {
    view.setBullet2Text(textRes)
}

/**
 * Set progress indicator color
 */
public inline fun setIndicatorColorRes(view: LinearProgressIndicator, @ColorRes indicatorColor: Int) {
    // ContextCompat.getColor resolves the color resource against the view's own context into the
    // packed color int that setIndicatorColor takes.
    view.setIndicatorColor(ContextCompat.getColor(view.context, indicatorColor))
}

/**
 * set text by internal string resource
 */
public fun setTextRes(view: AppCompatTextView, @StringRes id: Int): Unit = view.setText(view.resources.getString(id))

public fun Context.shouldShowOnboarding(
    hasSeenOnboarding: Boolean,
    skipOnboarding: Boolean,
): Boolean {
    // Inside with, the receiver is DeviceCapabilities, so this@shouldShowOnboarding is needed to
    // pass the Context; && short-circuits, so on an older release the screen checks never run.
    return with(receiver = DeviceCapabilities) {
        isAndroid13OrLater()
                && !isLargeScreen(this@shouldShowOnboarding)
                && !isFoldable(this@shouldShowOnboarding)
                && !skipOnboarding
                && !hasSeenOnboarding
    }
}
