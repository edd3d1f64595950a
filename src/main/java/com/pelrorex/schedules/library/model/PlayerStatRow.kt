package com.pelrorex.schedules.library.model

import com.pelrorex.schedules.library.model.stats.Player
import com.pelrorex.schedules.library.ui.stats.player.StatsTable

/** A player's values in a team stats table; a header row has no player and holds the labels. */
class PlayerStatRow(val player: Player? = null, val values: List<String>? = null) : StatsTable.Item
