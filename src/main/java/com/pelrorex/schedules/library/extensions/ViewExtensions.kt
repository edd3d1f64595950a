/*
 * Helpers for views: placing banner ads, loading remote images into TextView compound drawables,
 * waiting for layout, picking themed resources, throttling clicks, styling tab backgrounds,
 * inflating and adding views, and fading in changed text. The compound-drawable helpers read the
 * current four drawables, replace one slot and write all four back. The slots are ordered 0 left,
 * 1 top, 2 right, 3 bottom. The layout listener removes itself, and the Picasso target is held by
 * the view's tag.
 */
package com.pelrorex.schedules.library.extensions

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.utils.AlphaUtil
import com.pelrorex.schedules.library.utils.Util
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ViewGroup.addBannerView(adView: View) {
    // Launched on the main dispatcher, so ad SDK callbacks on any thread can call it. The
    // container is made visible and emptied first, so it holds only the new ad.
    CoroutineScope(Dispatchers.Main).launch {
        visibility = View.VISIBLE
        removeAllViews()
        addView(adView)
    }
}

/**
 * The image is resized to width by height pixels and given the same bounds, because
 * setCompoundDrawables draws with the bounds it is given. A failed load leaves the drawables
 * unchanged.
 */
fun TextView.loadCompoundDrawable(url: String, width: Int, height: Int, index: Int = 0) {
    Picasso.get().load(url)
        .resize(width, height)
        .into(
            object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

                override fun onBitmapLoaded(image: Bitmap?, loadedFrom: Picasso.LoadedFrom?) {
                    if (image != null) {
                        // All four slots are written back, so the drawables in the other slots are
                        // kept.
                        val compoundDrawable = this@loadCompoundDrawable.compoundDrawables
                        compoundDrawable[index] = BitmapDrawable(context.resources, image).also {
                            it.setBounds(Rect(0, 0, width, height))
                        }

                        this@loadCompoundDrawable.setCompoundDrawables(compoundDrawable[0], compoundDrawable[1], compoundDrawable[2], compoundDrawable[3])
                    }
                }
                // Picasso holds a target only weakly, so the view's tag keeps this one alive.
            }.also { tag = it },
        )
}

/**
 * Runs onComplete at once when both width and height are already positive; a view that is 0 in
 * either dimension waits for the next global layout instead.
 */
fun View.onViewHasDimensions(onComplete: Runnable) {
    when {
        this.width > 0 && this.height > 0 -> onComplete.run()
        else -> this.onGlobalLayout(onComplete)
    }
}

fun View.onGlobalLayout(onComplete: Runnable) =
    this.viewTreeObserver.addOnGlobalLayoutListener(
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed before running, because global layout fires on every layout pass and
                // onComplete should run only once.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                onComplete.run()
            }
        },
    )

/**
 * Util chooses between the day and night ids; these four wrappers only resolve the chosen id to a
 * drawable or a color int.
 */
fun View.themedDrawableRes(@DrawableRes day: Int, @DrawableRes night: Int) = Util.pickByThemeVariant(day, night)

fun View.themedDrawable(@DrawableRes day: Int, @DrawableRes night: Int): Drawable? = AppCompatResources.getDrawable(context, themedDrawableRes(day, night))

fun View.themedColorRes(@ColorRes day: Int, @ColorRes night: Int) = Util.pickByTheme(day, night)

fun View.themedColor(@ColorRes day: Int, @ColorRes night: Int) = ContextCompat.getColor(context, themedColorRes(day, night))

fun View.setDoubleClickListener(listener: View.OnClickListener, delayMillis: Long = 1000) {

    // Each call keeps its own timestamp. A click is passed on only when more than delayMillis have
    // passed since the last accepted one. With the default 1000, clicks at 5000, 5600 and 6001 ms
    // run, are dropped and run; dropped clicks don't move the window.
    var doubleClickTime: Long = 0

    this.setOnClickListener(
        object : View.OnClickListener {
            override fun onClick(view: View) {
                if (System.currentTimeMillis() > doubleClickTime + delayMillis) {
                    listener.onClick(view)
                    doubleClickTime = System.currentTimeMillis()
                }
            }
        },
    )
}

fun View.centerBannerAd(width: Int = MATCH_PARENT, height: Int = WRAP_CONTENT) {
    // Replaces the layout params with FrameLayout ones, so this fits a view whose parent is a
    // FrameLayout; by default it fills the width, wraps the height and is centered.
    layoutParams = FrameLayout.LayoutParams(width, height).apply {
        gravity = Gravity.CENTER
    }
}

fun TextView.updateDrawable(index: Int, drawable: Drawable?, removeBlanks: Boolean) {

    // When removeBlanks is false, a null drawable leaves the slot as it is; when true, null clears
    // it.
    if (removeBlanks || drawable != null) {
        val compoundDrawable = compoundDrawables
        compoundDrawable[index] = drawable
        setCompoundDrawables(compoundDrawable[0], compoundDrawable[1], compoundDrawable[2], compoundDrawable[3])
    }
}

fun TextView.updateLeftDrawable(drawable: Drawable?, removeBlanks: Boolean) =
    updateDrawable(0, drawable, removeBlanks)

fun TextView.updateRightDrawable(drawable: Drawable?, removeBlanks: Boolean) =
    updateDrawable(2, drawable, removeBlanks)


fun View.setTabLayoutBackground() {
    // If the resource is not a GradientDrawable, the background stays unchanged. The 50 percent
    // figure is turned into an alpha value by AlphaUtil.
    val background = AppCompatResources.getDrawable(context, R.drawable.background) as? GradientDrawable
    if (background != null) {
        background.setColor(Settings.get.theme.color)
        background.alpha = AlphaUtil.percentToAlpha(50)
        this.background = background
    }
}

inline fun <reified T : View> LayoutInflater.inflateAndAdd(@LayoutRes layoutId: Int, root: ViewGroup): T {
    // Inflated with root for its layout params but not attached, then added, so the inflated view
    // is returned rather than root. The cast throws if T doesn't match the layout's root view.
    val view = inflate(layoutId, root, false)
    root.addView(view)
    return view as T
}

/**
 * Animates changing the text content of this [TextView] using a fade transition
 * to avoid abrupt text transitions.
 */
fun TextView.animateTextChange(
    newText: CharSequence,
    newTextColor: Int? = null,
) {
    // Do nothing if the text is the same
    if (this.text.toString() == newText.toString()) return

    // There is no current text.
    // Just set text immediately, no animation needed.
    if (this.text.isNullOrBlank()) {
        this.text = newText
        newTextColor?.let { this.setTextColor(it) }
        return
    }

    // Otherwise fade out, swap the text, fade in
    this.animate()
        .alpha(0f)
        .setDuration(150)
        .withEndAction {
            // The text and color are swapped only at the end of the 150 ms fade-out, while the
            // view is invisible.
            this.text = newText
            newTextColor?.let { setTextColor(it) }
            // ViewPropertyAnimator starts this 200 ms fade-in by itself, without an explicit start
            // call.
            this.animate()
                .alpha(1f)
                .setDuration(200)
                .withEndAction(null)
        }.start()
}
