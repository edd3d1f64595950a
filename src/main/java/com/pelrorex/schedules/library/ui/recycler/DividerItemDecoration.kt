package com.pelrorex.schedules.library.ui.recycler

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration as ListDivider

/** The theme's list divider between the rows of a vertical list. */
class DividerItemDecoration(context: Context) : ListDivider(context, ListDivider.VERTICAL)
