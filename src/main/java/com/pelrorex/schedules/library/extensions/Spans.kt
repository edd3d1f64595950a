/*
 * Extension helpers that attach style spans to a Spannable, taking colours, drawables and density
 * from SportsApp.get instead of a passed Context. Every helper goes through span, so an empty or
 * inverted range is ignored instead of reaching setSpan. The top-level functions wrap the
 * extensions with an explicit start.
 */
package com.pelrorex.schedules.library.extensions

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.pelrorex.schedules.library.SportsApp

/**
 * The start < end check skips zero-length ranges, which setSpan rejects with
 * SPAN_EXCLUSIVE_EXCLUSIVE, as well as inverted ones.
 */
private fun Spannable.span(what: Any, start: Int, end: Int) {
    if (start < end) setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Scales the text from [startAt] to [endAt] by [size]. */
@JvmName("setRelativeSizeOf")
fun Spannable.setRelativeSize(size: Float, startAt: Int = 0, endAt: Int = length) = span(RelativeSizeSpan(size), startAt, endAt)

/**
 * Styles the text from startAt to its end.
 */
fun Spannable.setRelativeSizeFrom(size: Float, startAt: Int) = setRelativeSize(size, startAt)

fun Spannable.setForegroundColorRes(colorRes: Int, startAt: Int = 0, endAt: Int = length) =
    span(ForegroundColorSpan(ContextCompat.getColor(SportsApp.get, colorRes)), startAt, endAt)

/** Draws the first character as the icon [drawableRes] at the text's size. */
fun Spannable.setIconSpan(drawableRes: Int) {
    // A drawable that cannot be loaded leaves the text unchanged.
    val icon: Drawable = AppCompatResources.getDrawable(SportsApp.get, drawableRes) ?: return
    // 14 scaled pixels, so with a scaledDensity of 3.0 the icon is 42 by 42 pixels. On empty text,
    // span skips the 0 to 1 range.
    val size = (SportsApp.get.resources.displayMetrics.scaledDensity * 14).toInt()
    icon.setBounds(0, 0, size, size)
    span(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1)
}

fun setRelativeSize(s: Spannable, size: Float, start: Int, end: Int = s.length) = s.setRelativeSize(size, start, end)

fun setColor(s: Spannable, colorRes: Int, start: Int, end: Int = s.length) = s.setForegroundColorRes(colorRes, start, end)

fun setStyle(s: Spannable, style: Int, start: Int, end: Int = s.length) = s.span(StyleSpan(style), start, end)

fun setTypeface(s: Spannable, family: String, start: Int, end: Int = s.length) = s.span(TypefaceSpan(family), start, end)
