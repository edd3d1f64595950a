/*
 * Shows snackbars on the coordinator layout of the activity returned by SportsApp. showSnackBar
 * checks the message and the layout, styles the text and adds an action, then queues show() on the
 * UI thread. showResource and showInNextActivity both pass their arguments through to it.
 */
package com.pelrorex.schedules.library.utils

import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.football.nfl.scores.news.schedules.R
import com.google.android.material.snackbar.Snackbar
import com.pelrorex.schedules.library.SportsApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NotificationMgr {

    fun showResource(res: Int): Boolean {
        // Passing no action with showDismiss set gives an indefinite snackbar that has only a
        // dismiss button.
        return showSnackBar(Util.getString(res), null, null, Snackbar.LENGTH_INDEFINITE, true)
    }

    /**
     * Shows a snackbar
     *
     * @param msg    Message to display
     * @param length Length of snackbar
     * @param showDismiss Show dismiss button
     * @return true if shown, false otherwise
     */
    fun showSnackBar(
        msg: CharSequence?,
        @StringRes actionRes: Int? = null,
        actionListener: View.OnClickListener? = null,
        length: Int = Snackbar.LENGTH_LONG,
        showDismiss: Boolean = false
    ): Boolean {

        // A null, empty or whitespace-only message such as "  " returns false and builds nothing.
        if (msg == null || msg.isBlank()) {
            return false
        }

        val main = SportsApp.get.getSportsActivity()
        val layout = main?.coordinatorLayout

        // Returns false when there is no activity or the activity has no coordinator layout.
        if (layout == null) {
            return false
        }

        val s = Snackbar.make(layout, msg, length)

        // If the text view lookup or the cast fails, a warning is logged and the snackbar is still
        // shown with its default styling.
        try {
            val tv = s.view.findViewById(R.id.snackbar_text) as TextView
            tv.maxLines = 6
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        } catch (e: Exception) {
            Log.w("NotificationMgr", "showSnackBar", e)
        }

        // A custom action is added only when both the resource and the listener are given.
        // Otherwise the dismiss button is added when requested.
        if (actionRes != null && actionListener != null) {
            s.setAction(actionRes, actionListener)
        } else if (showDismiss) {
            s.setAction(R.string.dismiss, View.OnClickListener { s.dismiss() })
        }

        // The activity is fetched again here. If it is null or finishing, nothing is shown, but
        // the method still returns true.
        Util.runOnUiThread(SportsApp.get.getSportsActivity(), Runnable { s.show() })

        return true
    }

    fun showInNextActivity(
        msg: CharSequence?,
        @StringRes actionRes: Int? = null,
        actionListener: View.OnClickListener? = null,
        length: Int = Snackbar.LENGTH_LONG,
        showDismiss: Boolean = false
    ) {

        // The call switches to the Main dispatcher and discards the Boolean result. The snackbar
        // goes to whichever activity SportsApp returns when the coroutine runs.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                showSnackBar(msg, actionRes, actionListener, length, showDismiss)
            }
        }
    }

}
