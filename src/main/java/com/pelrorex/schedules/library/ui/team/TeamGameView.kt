/*
 * Renders one row of a team's schedule. bind takes a game and the team whose schedule is shown,
 * finds the opponent, and fills in the alarm icon, broadcast channels, opponent name and status
 * text; showBye fills the same row as a bye week instead. The child views come from the synthetic
 * view_team_game properties. Colours, icons and logo size are resolved once when the view is
 * constructed. bind and showBye switch the same views on and off, so each call resets what the
 * other one hid.
 */
package com.pelrorex.schedules.library.ui.team

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.extensions.DateFormats
import com.pelrorex.schedules.library.extensions.setColor
import com.pelrorex.schedules.library.extensions.setIconSpan
import com.pelrorex.schedules.library.extensions.setRelativeSize
import com.pelrorex.schedules.library.extensions.setStyle
import com.pelrorex.schedules.library.extensions.setTypeface
import com.pelrorex.schedules.library.extensions.themedColorRes
import com.pelrorex.schedules.library.extensions.themedDrawableRes
import com.pelrorex.schedules.library.extensions.updateLeftDrawable
import com.pelrorex.schedules.library.extensions.updateRightDrawable
import com.pelrorex.schedules.library.model.Game
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.model.Team
import com.pelrorex.schedules.library.model.TeamFavorites
import com.pelrorex.schedules.library.ui.AlarmClickListener
import com.pelrorex.schedules.library.ui.activities.BaseActivity
import com.pelrorex.schedules.library.ui.views.GameView
import com.pelrorex.schedules.library.utils.Backgrounds
import com.pelrorex.schedules.library.utils.Dp
import com.pelrorex.schedules.library.utils.Util
import kotlinx.android.synthetic.main.view_team_game.view.*

class TeamGameView : FrameLayout {

    // This is read once per view instance, so changing the long-names setting does not resize
    // logos in views that already exist.
    private val logoSize = if (Settings.get.showLongTeamNames) GameView.longNameLogoSize else GameView.shortNameLogoSize

    // Each of these fields calls themedColorRes or themedDrawableRes once, at construction, with a
    // dark/light resource pair, and keeps the result for the life of the view.
    private val gameRecordColor = themedColorRes(R.color.game_record_dark,
            R.color.game_record_light)
    private val textColor = themedColorRes(R.color.white,
            android.R.color.black)

    private val tvIcon = themedDrawableRes(R.drawable.icon_tv_dark,
            R.drawable.icon_tv_light)

    private val radioIcon = themedDrawableRes(R.drawable.icon_radio_dark,
            R.drawable.icon_radio_light)

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    // homeTeam is true when the schedule team's id matches game.homeId, and the opponent is then
    // the away side. If the opponent is null, nothing is updated and the row keeps what the last
    // bind or showBye set.
    fun bind(game : Game, scheduleTeam : Team) {

        val homeTeam = scheduleTeam.id == game.homeId
        val otherTeam = if (homeTeam) game.awayTeam else game.homeTeam

        if (otherTeam != null) {

            bindAlarm(game)
            bindChannels(game)

            bindTeamName(game, otherTeam)
            bindStatus(game, scheduleTeam, homeTeam)

            // Home games read "vs <opponent>" and away games read "@ <opponent>".
            atVsView.text = if (homeTeam) "vs" else "@"
            atVsView.visibility = View.VISIBLE
        }
    }

    // Bye rows have no opponent, alarm or channels. bind sets their visibility again on its next
    // call.
    fun showBye(weekNumber : Int) {
        atVsView.visibility = View.GONE
        alarmImageView.visibility = View.GONE
        channelLayout.visibility = View.GONE

        statusView.text = resources.getString(R.string.week) + " " + weekNumber
        teamNameView.text = resources.getString(R.string.bye_week)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The background is set here because the container child only exists once inflation has
        // finished.
        container.background = Backgrounds.rowBackground(false)
    }

    // Builds a spannable label with an optional bold rank, then the opponent's name, then a
    // smaller, lighter season record. It then attaches the opponent's logo on the left and, for
    // favourite teams, a favourite icon on the right.
    private fun bindTeamName(game: Game, otherTeam: Team) {

        val teamName = SpannableStringBuilder()

        // Team ranking if available.
        val ranking = Sports.rankings.rankFor(otherTeam) ?: 0
        // A missing rank becomes 0, so unranked teams and rank 0 both skip the prefix. The style
        // and colour are applied while the builder holds only the rank digits, before the trailing
        // space is added.
        if (ranking > 0) {
            teamName.append(ranking.toString())
            setStyle(teamName, Typeface.BOLD, 0)
            setColor(teamName, textColor, 0)
            teamName.append(" ")
        }

        // Team name.
        if (Settings.get.showLongTeamNames) {
            val fullText = otherTeam.fullNameBreak
            // fullNameBreak holds a line break, and only the text before the first break is
            // shrunk. For example, with "5 " already in the builder and "Metro\nRovers" appended,
            // the start is 2 and the break is at 4, so characters 2 to 6 ("Metro") are drawn at
            // 70% size.
            val firstBreakIdx = fullText.indexOf("\n")
            val startFullTextIdx = teamName.length
            teamName.append(fullText)

            // Smaller first line.
            if (firstBreakIdx > -1) {
                setRelativeSize(teamName, 0.7f, startFullTextIdx, startFullTextIdx + firstBreakIdx)
            }

            // Two lines leave room for the split full name, while the short name is limited to one
            // line.
            teamNameView.maxLines = 2
        } else {
            teamName.append(otherTeam.name)
            teamNameView.maxLines = 1
        }

        if (!game.isPreseason) {
            // The +1 skips the separating space appended next, so the record span starts on the
            // record itself. For example, a label "5 Rovers" of length 8 puts the record span at
            // 9.
            val recordStart = teamName.length + 1 // 1 for extra space
            teamName.append(" ").append(otherTeam.getRecordForGame(game))
            setRelativeSize(teamName, 0.7f, recordStart)
            setColor(teamName, gameRecordColor, recordStart)
            setTypeface(teamName, "sans-serif-light", recordStart)
        }

        teamNameView.text = teamName

        // Compound drawables need explicit bounds, so the logo is sized to a logoSize square. When
        // logos are turned off in settings, null is passed instead.
        var logoDrawable = if (Settings.get.showLogos) otherTeam.logoDrawable else null
        logoDrawable?.setBounds(0, 0, logoSize, logoSize)
        teamNameView.updateLeftDrawable(logoDrawable, true)

        var favoriteDrawable = if (TeamFavorites.isFavorite(otherTeam)) {
            AppCompatResources.getDrawable(context, R.drawable.favorite_list)
        } else null
        // The favourite icon is sized at 11×13 dp, converted to pixels.
        favoriteDrawable?.setBounds(0, 0, Dp.toPx(11), Dp.toPx(13))

        teamNameView.updateRightDrawable(favoriteDrawable, true)
    }

    // Builds the multi-line status text in one of three branches: completed games, games that are
    // cancelled, postponed or delayed, and upcoming games. The completed check comes first, so it
    // wins over the others.
    private fun bindStatus(game: Game, scheduleTeam: Team, home: Boolean) {
        val status = SpannableStringBuilder()

        val weekDisplay = game.weekDisplay
        when {

            game.isComplete -> {
                // When scores are hidden, the result line is left out entirely, and only the week
                // and day are shown.
                if (!game.hideScores()) {
                    // Score.
                    val score = if (home) "${game.homeScore}-${game.awayScore}" else "${game.awayScore}-${game.homeScore}"

                    // Win/loss colored Win or Loss.
                    val isWinner = game.winningTeamId == scheduleTeam.id
                    // A null winner counts as a tie. The tie check runs before isWinner, so a tie
                    // is never shown as a win or a loss.
                    val isTie = game.winningTeamId == null

                    // The shootout or overtime tag comes before the result word, giving text such
                    // as "OT Win 24-17".
                    if (game.isFinalShootOut) {
                        status.append("SO ")
                    } else if (game.isFinalOvertime) {
                        status.append("OT ")
                    }

                    when {
                        isTie -> status.append("Tie ")
                        isWinner -> {
                            status.append("Win ")
                            // The colour span starts at 0 so that it also covers any "SO " or "OT
                            // " prefix.
                            setColor(status, R.color.won, 0)
                        }
                        else -> {
                            status.append("Loss ")
                            setColor(status, R.color.lost, 0)
                        }
                    }

                    status.append(score)
                    // These spans start at 0 and are added before the newline, so they style the
                    // whole result line and not the week or day lines that follow.
                    setTypeface(status, "sans-serif-medium", 0)
                    setRelativeSize(status, 1.1f, 0)
                    status.append("\n")
                }

                // Week number.
                if (!weekDisplay.isNullOrBlank()) {
                    status.append(weekDisplay).append("\n")
                }

                // regular Day.
                status.append(DateFormats.formatRelativeDayShort(game.start))
            }

            game.isCancelledOrPostponed || game.isDelayed -> {
                status.append(game.statusDisplay).append("\n")

                // Week number
                if (!weekDisplay.isNullOrBlank()) {
                    status.append(weekDisplay).append("\n")
                }

                // regular Day.
                status.append(DateFormats.formatRelativeDayShort(game.start))
            }
            else -> {
                // If the kickoff time is not known, the literal "TBD" takes the place of the time
                // under the date.
                if (game.isTimeTBD) {
                    if (!weekDisplay.isNullOrBlank()) {
                        status.append(weekDisplay).append("\n")
                    }

                    // date and tbd
                    status.append(DateFormats.formatRelativeDayShort(game.start)).append("\nTBD")
                } else {
                    // week #, date and time
                    if (!weekDisplay.isNullOrBlank()) {
                        status.append(weekDisplay).append("\n")
                    }

                    status.append(DateFormats.formatRelativeDayShort(game.start)).append("\n")
                            .append(DateFormats.formatTime(game.start))
                }
            }
        }

        statusView.text = status
    }

    // A channel is shown only when its list setting is on and the game has a non-blank value for
    // it. The whole channel layout is hidden for completed or cancelled games, or when neither
    // channel is shown.
    private fun bindChannels(game: Game) {
        val showTv = Settings.get.showTvInGameList
        val hasTv = showTv && !game.tv.isNullOrBlank()

        val showRadio = Settings.get.showRadioInGameList
        val hasRadio = showRadio && !game.radio.isNullOrBlank()

        val hideChannelInfo = game.isCompleteOrCancelled || (!hasTv && !hasRadio)

        if (hideChannelInfo) {
            channelLayout.visibility = GONE
        } else {
            channelLayout.visibility = VISIBLE

            if (hasTv) {
                // Each label gets a "a " prefix before setIconSpan is applied with the themed
                // icon.
                val tvText = SpannableString("a ${game.tv}")
                tvText.setIconSpan(tvIcon)
                tvTextView.text = tvText
                tvTextView.visibility = VISIBLE
            } else {
                tvTextView.visibility = GONE
            }

            if (hasRadio) {
                val radioText = SpannableString("a ${game.radio}")
                radioText.setIconSpan(radioIcon)
                radioTextView.text = radioText
                radioTextView.visibility = VISIBLE
            } else {
                radioTextView.visibility = GONE
            }
        }
    }

    // The alarm is offered only for games that are not complete, not cancelled or postponed, and
    // have a known time. One listener handles both tap and long press. The view must be inflated
    // with a BaseActivity context, or the cast throws.
    private fun bindAlarm(game: Game) {
        if (!game.isComplete && !game.isTimeTBD && !game.isCancelledOrPostponed) {
            alarmImageView.visibility = VISIBLE
            alarmImageView.setImageDrawable(Util.getAlarmIcon(context, game.hasGameOrTeamAlarm))

            val listener = AlarmClickListener(game, context as BaseActivity)
            alarmImageView.setOnClickListener(listener)
            alarmImageView.setOnLongClickListener(listener)
        } else {
            alarmImageView.visibility = GONE
        }
    }
}
