package com.pelrorex.schedules.library

import com.football.nfl.scores.news.schedules.R

/** The ids that the stats views look up in their row layouts. */
object ViewIds {
    val numberCell = R.id.numberCell
    val nameCell = R.id.nameCell
    val layout = R.id.layout
    val labelCell = R.id.labelCell
    val moreCell = R.id.moreCell
    val statCell = R.id.statCell
    val centerTextView = R.id.centerTextView
    val leftTextView = R.id.leftTextView
    val rightTextView = R.id.rightTextView
    val leftTriangleImage = R.id.leftTriangleImage
    val rightTriangleImage = R.id.rightTriangleImage
    val borderLeft = R.id.borderLeft
    val spaceLeft = R.id.spaceLeft
    val borderRight = R.id.borderRight
    val spaceRight = R.id.spaceRight
    val borderLayout = R.id.borderLayout
}
