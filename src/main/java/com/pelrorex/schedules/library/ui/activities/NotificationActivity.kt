/*
 * Lets the user turn alerts for one team on or off. start() passes the team id, and onCreate looks
 * the team up in Sports.teamMap and shows its full name. Each change of the switch writes the
 * team's alarm through Alarms.
 */
package com.pelrorex.schedules.library.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.model.Alarms
import com.pelrorex.schedules.library.model.Team

/** A team's alerts: the switch sets an alarm on all of the team's games. */
class NotificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as -1. An id absent from Sports.teamMap closes the screen before
        // any layout is set.
        val team = Sports.teamMap[intent.getIntExtra(EXTRA_TEAM_ID, -1)]
        if (team == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_notification)
        title = getString(R.string.title_team_alerts)
        findViewById<TextView>(R.id.alertsTeamView)!!.text = team.fullName
        val alertSwitch = findViewById<SwitchCompat>(R.id.alertSwitch)!!
        // The checked state is set before the listener is attached, so showing the current value
        // writes no alarm.
        alertSwitch.isChecked = team.hasAlarm
        alertSwitch.setOnCheckedChangeListener { _, checked -> Alarms.set(Alarms.team(team.id), checked) }
    }

    companion object {
        private const val EXTRA_TEAM_ID = "team_id"

        /**
         * Does nothing when activity is null.
         */
        fun start(team: Team, activity: Activity?) {
            activity?.startActivity(Intent(activity, NotificationActivity::class.java).putExtra(EXTRA_TEAM_ID, team.id))
        }
    }
}
