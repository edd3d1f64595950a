package com.pelrorex.schedules.library.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A day or section header of the game list. */
class GameSectionView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun bind(text: String) {
        this.text = text
    }
}
