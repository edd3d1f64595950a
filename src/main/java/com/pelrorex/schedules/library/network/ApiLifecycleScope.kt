package com.pelrorex.schedules.library.network

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Main-thread scope for requests; its work is cancelled when its owner is destroyed.
 */
class ApiLifecycleScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main), LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        coroutineContext.cancelChildren()
    }
}
