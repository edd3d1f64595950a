/*
 * Binds one game to a row: each team's name and optional logo, the score, a status line and the
 * alarm toggle. The status line joins the day, the status and the TV channel with line breaks. The
 * day appears only with a selected team. Settings is read on every bind, so a rebind picks up
 * changed display options.
 */
package com.pelrorex.schedules.library.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.pelrorex.schedules.library.extensions.DateFormats
import com.pelrorex.schedules.library.extensions.overtimeShort
import com.pelrorex.schedules.library.extensions.updateLeftDrawable
import com.pelrorex.schedules.library.model.Game
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.model.Team
import com.pelrorex.schedules.library.ui.AlarmClickListener
import com.pelrorex.schedules.library.ui.activities.BaseActivity
import com.pelrorex.schedules.library.utils.Backgrounds
import com.pelrorex.schedules.library.utils.Dp
import com.pelrorex.schedules.library.utils.Util
import kotlinx.android.synthetic.main.view_game.view.*

/** A game row: both teams, the score, the time or live period, and the alarm. */
class GameView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /** [selectedTeam] is set while the list shows that team's schedule: the day is then shown too. */
    fun bind(game: Game, selectedTeam: Team?) {
        background = Backgrounds.rowBackground(game.isLive)
        bindTeam(awayTeamView, game.awayTeam)
        bindTeam(homeTeamView, game.homeTeam)

        // Scores show only for live or finished games whose hideScores() is false. Otherwise the
        // score views are cleared, so a rebind leaves no old score.
        val showScores = (game.isLive || game.isComplete) && !game.hideScores()
        awayScoreView.text = if (showScores) game.awayScore.toString() else ""
        homeScoreView.text = if (showScores) game.homeScore.toString() else ""

        // The checks run in order. A finished game reads Final even if it is also flagged as
        // delayed. Suspended, cancelled, postponed or delayed games show the server's status
        // before any live clock. A live game joins the period's short form and the clock, dropping
        // whichever is null.
        val status = when {
            game.isComplete -> if (game.isFinalOvertime) "Final/OT" else "Final"
            game.isSuspended || game.isCancelledOrPostponed || game.isDelayed -> game.statusDisplay
            game.isLive -> listOfNotNull(game.period.overtimeShort(), game.clock).joinToString(" ")
            game.isTimeTBD -> "TBD"
            else -> DateFormats.formatTime(game.start)
        }
        // The channel shows only when the setting is on and the game is not finished or cancelled.
        val channel = if (Settings.get.showTvInGameList && !game.isCompleteOrCancelled) game.tv else null
        val day = if (selectedTeam != null) DateFormats.formatRelativeDayShort(game.start) else null
        // For example, with a selected team, a future game that has a channel gets three lines:
        // the day, the start time and the channel.
        gameStatusView.text = listOfNotNull(day, status, channel).joinToString("\n")

        // Finished, cancelled and TBD games hide the alarm. The row must be inside a BaseActivity,
        // or the cast below throws.
        if (!game.isCompleteOrCancelled && !game.isTimeTBD) {
            gameAlarmView.visibility = VISIBLE
            gameAlarmView.setImageDrawable(Util.getAlarmIcon(context, game.hasGameOrTeamAlarm))
            // One listener serves both the click and the long click; each toggles the game's own
            // alarm.
            val listener = AlarmClickListener(game, context as BaseActivity)
            gameAlarmView.setOnClickListener(listener)
            gameAlarmView.setOnLongClickListener(listener)
        } else {
            gameAlarmView.visibility = GONE
        }
    }

    private fun bindTeam(view: TextView, team: Team?) {
        // A missing team gets an empty name and no logo.
        view.text = if (team == null) "" else if (Settings.get.showLongTeamNames) team.fullName else team.name
        val size = if (Settings.get.showLongTeamNames) longNameLogoSize else shortNameLogoSize
        view.updateLeftDrawable(if (Settings.get.showLogos) team?.logoDrawableWithSize(size) else null, true)
    }

    companion object {
        /**
         * Logo sizes in pixels, converted once when the class loads.
         */
        val longNameLogoSize = Dp.toPxInt(28)
        val shortNameLogoSize = Dp.toPxInt(20)
    }
}
