/*
 * Shows one game by its id. start() puts the id in the intent, and onCreate looks it up in
 * GameStore and binds it to a GameView. The home team is passed as the selected team, so the row
 * also shows the day.
 */
package com.pelrorex.schedules.library.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.peristence.GameStore
import com.pelrorex.schedules.library.ui.views.GameView

/** One game, shown as its game row with the day. */
class GameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as -1. When no game in GameStore has the id, such as when
        // GameStore is still empty, the screen finishes before any layout is set.
        val game = GameStore.games.firstOrNull { it.id == intent.getIntExtra(EXTRA_GAME_ID, -1) }
        if (game == null) {
            finish()
            return
        }
        setContentView(R.layout.view_game)
        title = "${game.awayTeam?.name} @ ${game.homeTeam?.name}"
        findViewById<GameView>(R.id.gameView)!!.bind(game, game.homeTeam)
    }

    companion object {
        private const val EXTRA_GAME_ID = "game_id"

        fun start(id: Int, context: Context) {
            context.startActivity(Intent(context, GameActivity::class.java).putExtra(EXTRA_GAME_ID, id))
        }
    }
}
