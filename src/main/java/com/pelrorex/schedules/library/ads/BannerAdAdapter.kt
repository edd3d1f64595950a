/*
 * Contract for ad adapters that render a banner into a given container view.
 */
package com.pelrorex.schedules.library.ads

import android.view.ViewGroup

interface BannerAdAdapter : AdAdapter {
    /**
     * инициализация и отображение рекламы
     */
    fun loadBanner(container: ViewGroup, adLoadListener: AdLoadListener, animAppearance: Boolean)
}
