package com.pelrorex.schedules.library.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.extensions.updateLeftDrawable
import com.pelrorex.schedules.library.model.Team
import com.pelrorex.schedules.library.utils.Dp
import kotlinx.android.synthetic.main.view_team_favorite.view.*

/** A team row of the alerts list: favourite star, logo and name, and the alerts button. */
class TeamFavoriteView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** A star click hands this row to [favoriteListener]. */
    fun bind(team: Team, favoriteListener: OnClickListener, alertsListener: OnClickListener) {
        teamNameView.text = team.fullName
        teamNameView.updateLeftDrawable(team.logoDrawableWithSize(Dp.toPxInt(24)), true)
        setFavorite(team.isFavorite)
        favoriteView.setOnClickListener { favoriteListener.onClick(this) }
        alertsView.setOnClickListener(alertsListener)
    }

    fun setFavorite(favorite: Boolean) {
        favoriteView.setImageResource(if (favorite) R.drawable.favorite_list else R.drawable.favorite_off)
        favoriteView.isSelected = favorite
    }
}
