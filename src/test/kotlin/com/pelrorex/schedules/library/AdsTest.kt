/*
 * Launches MainActivity under Robolectric against a local schedule server and checks where ads
 * land: native ads as rows in the game list, banners in the bannerAdView frame. Each test stores
 * an ad_rotation preference, turns AdController until the first listed network is next, then
 * launches and idles the main looper until the ads appear. Networks are made to fail through the
 * SDKs' failRequests switches. AdController and those switches are reached statically, so tearDown
 * resets the switches and destroys the activity and server before the next test.
 */
package com.pelrorex.schedules.library

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amazon.device.ads.AdRegistration
import com.football.nfl.scores.news.schedules.R
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.mopub.nativeads.StaticNativeAd
import com.pelrorex.schedules.library.ads.Ad
import com.pelrorex.schedules.library.ads.AdController
import com.pelrorex.schedules.library.ads.AdDisplayListener
import com.pelrorex.schedules.library.ads.AdLoadListener
import com.pelrorex.schedules.library.ads.BannerAdAdapter
import com.pelrorex.schedules.library.ads.Banner
import com.pelrorex.schedules.library.ads.NativeAdRenderer
import com.pelrorex.schedules.library.ads.NativeAndBannerAdManager
import com.pelrorex.schedules.library.ads.code
import com.pelrorex.schedules.library.ads.type
import com.pelrorex.schedules.library.model.Game
import com.pelrorex.schedules.library.ui.activities.MainActivity
import com.pelrorex.schedules.library.ui.global.BannerNativeAdView
import com.pelrorex.schedules.library.ui.views.GameView
import com.pelrorex.schedules.library.ui.views.ad.AdMobNativeAdView
import com.pelrorex.schedules.library.ui.views.ad.NativeAdView
import com.pubmatic.sdk.common.OpenBidSDK
import com.pubmatic.sdk.openbid.banner.POBBannerView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class AdsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private var server: HttpServer? = null
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() = AdController.recordImpression(Ad(Banner.AdMob)) // clears dismissals of earlier tests

    @After
    fun tearDown() {
        // controller and server stay null in tests that never launch, and
        // pauseResumeAndDestroyReachTheAdapter destroys the activity itself and clears controller,
        // so the safe calls skip what is not there.
        controller?.pause()?.stop()?.destroy()
        server?.stop(0)
        MobileAds.failRequests = false
        AdRegistration.failRequests = false
        OpenBidSDK.failRequests = false
    }

    /** Sets the rotation and turns it round to its last network, so that its first comes next. */
    private fun rotation(value: String) {
        // commit writes synchronously, so the new rotation is stored before the loop below asks
        // AdController for ads.
        TestSchedule.prefs("settings").edit().putString("ad_rotation", value).commit()
        // Calls nextNativeAd until it hands out the last listed network, so the next call starts
        // at the first: for "banner:az,banner:pm" it stops after serving banner:pm, leaving
        // banner:az next. The !! means the rotation must yield an ad on each call here.
        while (AdController.nextNativeAd()!!.ad.let { "${it.type}:${it.code}" } != value.substringAfterLast(",")) Unit
    }

    private fun launch(games: List<Game> = TestSchedule.games()): MainActivity {
        val data = folder.newFile("schedule.json").apply { writeText(TestSchedule.json(TestSchedule.response(games))) }
        server = TestSchedule.serve(data)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSchedule.idleUntil { rows().any { it is GameView } }
        return controller!!.get()
    }

    private fun rows(): List<View> {
        val list = controller!!.get().findViewById<RecyclerView>(R.id.gameList)!!
        // A RecyclerView has no children until it is measured and laid out; the tall 1000 by 8000
        // pixel size lets rows far down, such as the ad at index 12, be created, so child indices
        // can stand for list positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun adRows() = rows().withIndex().filter { it.value is AdMobNativeAdView || it.value is NativeAdView }

    private fun banner() = controller!!.get().findViewById<FrameLayout>(R.id.bannerAdView)!!

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun nativeAdMobFirstPutsAdRowsAfterTheSecondGameAndEverySevenRows() {
        rotation("native:am")
        // Seven more games at 23:50 today lengthen the list enough for a second ad row to be
        // placed.
        val more = (7..13).map { Game(it, "Week 2", startTime = TestSchedule.today.toDateTimeAtStartOfDay().withTime(23, 50, 0, 0).toString(), homeId = 6, awayId = 5) }
        launch(TestSchedule.games() + more)
        TestSchedule.idleUntil { adRows().size == 2 }
        val ads = adRows()
        // Indices 4 and 12: rows 0 to 3 hold two headers and two games, the ad follows the second
        // game, and seven rows lie between the two ads.
        assertEquals(listOf(4, 12), ads.map { it.index })
        assertEquals(2, rows().take(4).count { it is GameView })
        assertTrue(ads.all { it.value is AdMobNativeAdView })
        assertEquals(listOf("Test ad 1", "Test ad 2"), ads.map { text(it.value, R.id.adTitleView) })
        assertEquals(View.GONE, banner().visibility)
    }

    @Test
    fun bannerFirstShowsInTheBannerView() {
        rotation("banner:am")
        launch()
        TestSchedule.idleUntil { banner().childCount == 1 }
        assertEquals(View.VISIBLE, banner().visibility)
        assertEquals("AdMob ad", ((banner().getChildAt(0) as AdView).getChildAt(0) as TextView).text)
        assertTrue(adRows().isEmpty())
    }

    @Test
    fun aFailingNetworkIsDismissedAndTheNextShows() {
        rotation("banner:az,banner:pm")
        // banner:az fails through the AdRegistration switch, so the rotation must pass on to
        // banner:pm, whose POBBannerView then fills the frame.
        AdRegistration.failRequests = true
        launch()
        TestSchedule.idleUntil { banner().childCount == 1 }
        assertEquals(View.VISIBLE, banner().visibility)
        assertTrue(banner().getChildAt(0) is POBBannerView)
    }

    @Test
    fun aBackfillPageThatFailsIsNotShownAndItsLinksNeverCrash() {
        rotation("banner:bf")
        launch()
        TestSchedule.idleUntil { banner().childCount == 1 }
        val webView = banner().getChildAt(0) as WebView
        val client = webView.webViewClient
        val request = { url: String ->
            object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
        }
        val page = shadowOf(webView).lastLoadedUrl
        // An HTTP 500 for the loaded page, followed by onPageFinished, must make the page count as
        // failed rather than shown.
        client.onReceivedHttpError(webView, request(page), WebResourceResponse("text/html", "utf-8", 500, "Error", emptyMap(), null))
        client.onPageFinished(webView, page)
        // With banner:bf as the only entry, null from nextNativeAd shows that the failed network
        // is no longer served.
        assertEquals(null, AdController.nextNativeAd())
        assertTrue(shadowOf(webView).wasDestroyCalled())

        // With checkActivities on, Robolectric throws when an intent resolves to no activity, so
        // this checks that a link with an unknown scheme is reported as handled without throwing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("nosuchapp://ad")))
    }

    @Test
    fun allFailingLeaveNoAdsAndNoCrash() {
        rotation("native:am,banner:am,banner:az,banner:pm")
        MobileAds.failRequests = true
        AdRegistration.failRequests = true
        OpenBidSDK.failRequests = true
        launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)) // the native ad's load timeout
        // idle() then runs the work posted by the time-out before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(adRows().isEmpty())
        // Failed ads must not cost the games: the list still shows GameViews while the banner
        // frame is empty and hidden.
        assertTrue(rows().any { it is GameView })
        assertEquals(View.GONE, banner().visibility)
        assertEquals(0, banner().childCount)
        assertEquals(null, AdController.nextNativeAd())
    }

    @Test
    fun pauseResumeAndDestroyReachTheAdapter() {
        rotation("banner:am")
        launch()
        val calls = mutableListOf<String>()
        (banner() as BannerNativeAdView).setBannerAdapter(object : BannerAdAdapter {
            override val ad = Ad(Banner.AdMob)
            override fun onDestroy() { calls += "destroy" }
            override fun onPause() { calls += "pause" }
            override fun onResume() { calls += "resume" }
            override fun loadBanner(container: ViewGroup, listener: AdLoadListener, animAppearance: Boolean) {}
        })
        // stop has no adapter method, so the expected calls skip it: pause, resume, pause,
        // destroy.
        controller!!.pause().resume().pause().stop().destroy()
        controller = null
        assertEquals(listOf("pause", "resume", "pause", "destroy"), calls)
    }

    @Test
    fun nativeAndBannerAdManagerServesNativeThenBanner() {
        val calls = mutableListOf<String>()
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        val manager = NativeAndBannerAdManager()
        manager.listener = object : AdDisplayListener {
            override fun onAdCleared() { calls += "cleared" }
            override fun onAdReady() { calls += "ready" }
        }
        manager.container = container
        rotation("native:am")
        manager.fetchNextBanner()
        shadowOf(Looper.getMainLooper()).idle()
        // A native ad reports ready but is not drawn into the container, which stays GONE.
        assertEquals(listOf("ready"), calls)
        assertEquals(View.GONE, container.visibility)
        rotation("banner:am")
        manager.fetchNextBanner()
        shadowOf(Looper.getMainLooper()).idle()
        // A banner next adds only onAdCleared to the calls, shows the container and puts an AdView
        // in it.
        assertEquals(listOf("ready", "cleared"), calls)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(container.getChildAt(0) is AdView)
    }

    @Test
    fun nativeAdRendererInflatesAndBindsAStaticNativeAd() {
        val context = RuntimeEnvironment.getApplication()
        val renderer = NativeAdRenderer()
        val view = renderer.createAdView(context, FrameLayout(context))
        assertTrue(view is NativeAdView)
        view.visibility = View.GONE
        val ad = object : StaticNativeAd() {}.apply { title = "Title"; text = "Body"; callToAction = "Install" }
        renderer.renderAdView(view, ad)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(listOf("Title", "Body", "Install"), listOf(R.id.adTitleView, R.id.adTextView, R.id.adCallToActionView).map { text(view, it) })
    }
}
