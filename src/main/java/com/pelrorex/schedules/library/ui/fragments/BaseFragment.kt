/*
 * Base for fragments that inflate one layout, named by layoutId, without attaching it to the
 * container, and that reach MainActivity when hosted there.
 */
package com.pelrorex.schedules.library.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelrorex.schedules.library.ui.activities.MainActivity

/** A fragment that shows the layout [layoutId]. */
abstract class BaseFragment : Fragment() {
    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    /**
     * Null while detached or when hosted by another activity.
     */
    fun getMainActivity(): MainActivity? = activity as? MainActivity
}
