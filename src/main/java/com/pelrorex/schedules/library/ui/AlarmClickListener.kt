package com.pelrorex.schedules.library.ui

import android.view.View
import android.widget.ImageView
import com.pelrorex.schedules.library.model.Alarms
import com.pelrorex.schedules.library.model.Game
import com.pelrorex.schedules.library.model.hasAlarm
import com.pelrorex.schedules.library.ui.activities.BaseActivity
import com.pelrorex.schedules.library.utils.Util

/**
 * Toggles the game's alarm on a click or a long click, and shows it on the clicked icon.
 */
class AlarmClickListener(private val game: Game, private val activity: BaseActivity) :
    View.OnClickListener, View.OnLongClickListener {

    override fun onClick(view: View) {
        Alarms.set(Alarms.game(game.id), !game.hasAlarm)
        (view as? ImageView)?.setImageDrawable(Util.getAlarmIcon(activity, game.hasGameOrTeamAlarm))
    }

    override fun onLongClick(view: View): Boolean {
        onClick(view)
        return true
    }
}
