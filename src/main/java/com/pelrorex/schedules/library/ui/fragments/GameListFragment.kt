/*
 * Shows a scrolling list of games, either for one schedule date or week or, when a single team
 * filter is active, for that team's whole season, with sticky day or season headers, bye rows and
 * native ad rows. loadGames reads GameFilter.all and dateKey, pulls games from GameStore, and
 * hands them to buildSchedule or buildTeamSchedule. These group the games into rows, and
 * submitItems may add ad placeholders before replacing the items list that both GameAdapter and
 * the sticky layout manager read. While resumed, a timer asks the server for fresh scores when a
 * game is about to start or still running. Listener callbacks, back-stack changes and ad events
 * then rebuild or patch that same list.
 */
package com.pelrorex.schedules.library.ui.fragments

import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.crashlytics.android.Crashlytics
import com.football.nfl.scores.news.schedules.R
import com.pelrorex.schedules.library.Sports
import com.pelrorex.schedules.library.SportsApp
import com.pelrorex.schedules.library.ads.AdDisplayListener
import com.pelrorex.schedules.library.ads.Native
import com.pelrorex.schedules.library.ads.NativeAdManager
import com.pelrorex.schedules.library.extensions.setDoubleClickListener
import com.pelrorex.schedules.library.extensions.setRelativeSize
import com.pelrorex.schedules.library.extensions.setRelativeSizeFrom
import com.pelrorex.schedules.library.extensions.todayTomorrowYesterdayLong
import com.pelrorex.schedules.library.model.CollegeDivision
import com.pelrorex.schedules.library.model.Game
import com.pelrorex.schedules.library.model.GameFilter
import com.pelrorex.schedules.library.model.GameFilterType
import com.pelrorex.schedules.library.model.Poll
import com.pelrorex.schedules.library.model.Settings
import com.pelrorex.schedules.library.model.Team
import com.pelrorex.schedules.library.model.hasAlarm
import com.pelrorex.schedules.library.network.ApiLifecycleScope
import com.pelrorex.schedules.library.network.ScheduleRepository
import com.pelrorex.schedules.library.notification.AppNotification
import com.pelrorex.schedules.library.peristence.ByeStore
import com.pelrorex.schedules.library.peristence.ConferenceStore
import com.pelrorex.schedules.library.peristence.DivisionStore
import com.pelrorex.schedules.library.peristence.GameStore
import com.pelrorex.schedules.library.ui.activities.GameActivity
import com.pelrorex.schedules.library.ui.recycler.SpacingItemDecoration
import com.pelrorex.schedules.library.ui.views.ByeTeamsView
import com.pelrorex.schedules.library.ui.views.GameSectionView
import com.pelrorex.schedules.library.ui.views.GameView
import com.pelrorex.schedules.library.ui.views.TeamByeView
import com.pelrorex.schedules.library.ui.views.ad.AdMobNativeAdView
import com.pelrorex.schedules.library.ui.views.ad.FacebookNativeAdView
import com.pelrorex.schedules.library.ui.views.ad.NativeAdView
import com.pelrorex.schedules.library.ui.views.ad.VerizonNativeAdView
import com.pelrorex.schedules.library.utils.AdAnalytics
import com.pelrorex.schedules.library.utils.AppUtil
import com.pelrorex.schedules.library.utils.Dp
import com.pelrorex.schedules.library.utils.Util
import kotlinx.android.synthetic.main.fragment_game_list.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import java.util.Timer
import java.util.TimerTask

/**
 * Registers itself with AppNotification for game, date and refresh events and with the ad manager
 * for ad events; each path ends in a rebuild or patch of items.
 */
class GameListFragment :
        BaseFragment(),
        AppNotification.GamesListener,
        AppNotification.DateListener,
        AppNotification.RefreshListener,
        AdDisplayListener {

    override val layoutId = R.layout.fragment_game_list
    /**
     * Starts at -1, which submitItems never produces, so the first submit always installs a
     * spacing decoration.
     */
    private var lastSpacing: Int = -1
    /**
     * Read only by the error message in fetchGames.
     */
    private var date = Sports.scheduleDate(LocalDate.now())
    /**
     * The date or week key being shown; changeWeek steps it, onDateChanged resets it to today, and
     * loadGames resets it if it is blank.
     */
    private var dateKey: String = Sports.dateKeyFor(LocalDate.now())
    private val interval = CalendarInterval.Day
    /**
     * Assigned in onViewCreated; the scroll calls in buildSchedule and scrollToFirstUpcoming rely
     * on that having run.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Added as a lifecycle observer in onViewCreated; fetchGames launches its network jobs here.
     */
    private val coroutineScope = ApiLifecycleScope()
    private var adManager: NativeAdManager? = null
    /**
     * The rows on screen; always replaced as a whole, and read by the adapter, the sticky header
     * handler, hasGameSoon and scrollToFirstUpcoming.
     */
    private var items: List<ListItem> = emptyList()

    /**
     * Exists only between onResume and onPause.
     */
    private var refreshTimer: Timer? = null
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    /**
     * Set when a fetch succeeds; the back-stack listener skips a refetch for 5 seconds after it.
     */
    private var lastShownTime = 0L
    /**
     * Set by markUpdated so that refreshIfStale can skip a second rebuild within 500 ms.
     */
    private var lastUpdateTime = 0L

    /**
     * Makes only the first onVisible call scroll to the top and track the screen.
     */
    private var firstLoad = true

    /**
     * Non-null only while a team schedule is shown; the adapter uses it when binding game and team
     * bye rows.
     */
    private var selectedTeam: Team? = null

    private var dividerDecoration: SpacingItemDecoration? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ad manager needs the activity, so it is built here and dropped in onDestroy rather
        // than with the view.
        val manager = NativeAdManager(this, activity!!)
        adManager = manager
        // bannerAdView and the manager follow this fragment's lifecycle, and the manager drives
        // the banner through both links set below.
        lifecycle.addObserver(bannerAdView)
        lifecycle.addObserver(manager)
        bannerAdView.setMgr(manager)
        manager.attachBannerView(bannerAdView)
    }

    override fun onDestroy() {
        super.onDestroy()
        adManager?.let {
            it.onDestroy()
            // Removing the observer after onDestroy stops the lifecycle from calling a manager
            // that is about to be discarded.
            lifecycle.removeObserver(it)
        }
        adManager = null
    }

    override fun onDestroyView() {
        AppNotification.removeListener(this)
        // Each view adds its own back stack listener, so this one goes with the view.
        backStackListener?.let { fragmentManager?.removeOnBackStackChangedListener(it) }
        // The toolbar arrows belong to the activity and outlive this view, so their click
        // listeners are cleared here to stop them calling changeWeek on a dead view.
        getMainActivity()?.findViewById<View>(R.id.toolbarNavNext)?.setOnClickListener(null)
        getMainActivity()?.findViewById<View>(R.id.toolbarNavPrevious)?.setOnClickListener(null)
        super.onDestroyView()
    }

    override fun onPause() {
        // A cancelled Timer can't be restarted, which is why onResume always builds a new one.
        refreshTimer?.cancel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        onVisible()
        // Cancels any earlier timer so that only one polling thread runs.
        refreshTimer?.cancel()
        // A non-daemon thread; fetchGames runs on it, not on the main thread.
        val newTimer = Timer("game", false)
        // First poll after 500 ms, then every 15 seconds until onPause.
        newTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                fetchGames()
            }
        }, 500, 15_000)
        refreshTimer = newTimer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycle.addObserver(coroutineScope)
        // The handler hands back the current items on each call, so headers stay correct after
        // items is replaced.
        layoutManager = StickyLayoutManager(activity, object : StickyHeaderHandler {
            override fun getAdapterData(): List<ListItem> {
                return items
            }
        })
        gameList.layoutManager = layoutManager
        gameList.adapter = GameAdapter()

        AppNotification.addListener(this)

        // Fires on every back-stack change, but only refetches once the stack is empty again, that
        // is when this list is back in front.
        backStackListener = FragmentManager.OnBackStackChangedListener {
            if (activity == null || activity!!.isFinishing) return@OnBackStackChangedListener
            // With no fragmentManager the count falls back to -1, which never equals 0, so nothing
            // is fetched.
            if ((fragmentManager?.backStackEntryCount ?: -1) == 0) {
                // Example: returning 3 seconds after a successful fetch skips the fetch; returning
                // after 6 seconds fetches.
                if ((System.currentTimeMillis() - lastShownTime) > 5_000) fetchGames()
            }
        }.also { fragmentManager?.addOnBackStackChangedListener(it) }

        // Next and previous step dateKey by one key and reload with a scroll to the top.
        getMainActivity()?.findViewById<View>(R.id.toolbarNavNext)?.setOnClickListener {
            changeWeek(true)
        }
        getMainActivity()?.findViewById<View>(R.id.toolbarNavPrevious)?.setOnClickListener {
            changeWeek(false)
        }
    }

    /**
     * In a pager, a page can become visible without being resumed again, so this also triggers
     * onVisible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) onVisible()
    }

    /**
     * Called from both onResume and setUserVisibleHint, so the list can be rebuilt twice in a row.
     */
    private fun onVisible() {
        refresh(firstLoad)
        firstLoad = false

        getMainActivity()?.onGameListShown()
    }

    /**
     * Builds the toolbar subtitle by turning each filter into a label and joining them with ", ",
     * for example a team filter plus favorites gives "<team name>, Favorites".
     */
    private fun describeFilters(filters: List<GameFilter>): String {
        return filters.map { filter ->
            when (filter.type) {
                // An id missing from teamMap gives an empty label rather than dropping the filter.
                GameFilterType.team -> Sports.teamMap.get(filter.value)?.name ?: ""
                GameFilterType.conference -> ConferenceStore.find(filter.value)?.shortName
                GameFilterType.division -> DivisionStore.find(filter.value)?.displayName
                GameFilterType.rankings -> {
                    if (Sports.league.hasCFP) {
                        Poll.CFP.label
                    } else {
                        Poll.AP.label
                    }
                }
                // filter.value is used directly as the enum ordinal here.
                GameFilterType.collegeDivision -> CollegeDivision.values()[filter.value].label
                GameFilterType.favorites -> "Favorites"
            }
        }.joinToString(", ")
    }

    /**
     * Skips the rebuild when markUpdated has just done one, within the last 500 ms.
     */
    override fun refreshIfStale() {
        if (System.currentTimeMillis() > lastUpdateTime + 500) {
            refresh()
        }
    }

    /**
     * The day has rolled over, so the list jumps to the new today and scrolls to the top.
     */
    override fun onDateChanged() {
        dateKey = Sports.dateKeyFor(LocalDate.now())
        refresh(true)
    }

    /**
     * Only rebuilds when ad rows exist; the post makes the list change and the adapter notify
     * happen together in the view's message queue.
     */
    override fun onAdCleared() {
        if (items.any { it is AdItem }) {
            // gameList may already be gone when the post runs, hence the safe calls.
            gameList?.post {
                items = removeAdItems(items)
                gameList?.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Unlike onAdCleared this always notifies, so existing ad rows are rebound to the newly loaded
     * ad.
     */
    override fun onAdReady() {
        gameList?.post {
            // Guards against a second set of placeholders, because insertAdPlaceholders numbers
            // its ads from 0 again.
            if (!items.any { it is AdItem }) {
                items = insertAdPlaceholders(items)
            }
            // Runs even when no placeholders were added, so existing ad rows are rebound.
            gameList?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The timestamp is taken after the rebuild, so refreshIfStale measures its 500 ms window from
     * the end of this refresh.
     */
    override fun markUpdated() {
        refresh()
        lastUpdateTime = System.currentTimeMillis()
    }

    fun refresh(scrollToFirst: Boolean = false) {
        loadGames(scrollToFirst)
    }

    /**
     * The outermost comparator asks its inner one first, so keys apply from the innermost out:
     * start day, then games with a favorite team, then start time, then games with an alarm.
     * Example: on the same day, a 1 pm game with a favorite team sorts before a noon game without
     * one.
     */
    private fun sortGames(games: List<Game>): List<Game> {
        val sortByStartDay = StartDayComparator()
        val sortByFavorite = FavoriteTeamComparator(sortByStartDay)
        val sortByStartTime = StartTimeComparator(sortByFavorite)
        return games.sortedWith(AlarmComparator(sortByStartTime))
    }

    /**
     * Picks the games and the toolbar title from the active filters, then hands off to
     * buildTeamSchedule or buildSchedule.
     */
    private fun loadGames(scrollToFirst: Boolean) {
        val filters = GameFilter.all

        val items: List<Game>

        // Cleared first so that only the single-team branch below can set it.
        selectedTeam = null
        // Guards against an empty key by falling back to today's key.
        if (dateKey.isBlank()) {
            dateKey = Sports.dateKeyFor(LocalDate.now())
        }

        when {
            filters.isNotEmpty() -> {
                // Exactly one filter of team type switches to the whole-season team view; any
                // other mix stays date-based.
                if (filters.size == 1 && filters.first().isTeam) {
                    val team = Sports.teamMap.get(filters.first().value)
                    // An unknown team id returns early, leaving the current list and title as they
                    // were.
                    if (team == null) return
                    items = GameStore.gamesForTeam(team)
                    setToolbarTitle(if (Settings.get.showLongTeamNames) team.fullName else team.name, true)
                    // Screens are tracked only when scrollToFirst is set, that is on first load, a
                    // date change or a week step, not on background refreshes.
                    if (scrollToFirst) AdAnalytics.trackScreen(team.fullName)
                    selectedTeam = team
                } else {
                    items = GameStore.gamesForFilters(filters, dateKey)
                    showTitleWithSubtitle(dateKey, describeFilters(filters))
                }
            }
            else -> {
                items = GameStore.gamesForDate(dateKey)
                setToolbarTitle(dateKey)
                if (scrollToFirst) AdAnalytics.trackScreen(dateKey)
            }
        }
        val team = selectedTeam
        if (team != null) {
            buildTeamSchedule(items, team, scrollToFirst)
            return
        }

        // Bye rows apply only to week keys; other keys leave this list empty, so no bye row is
        // added.
        var byeTeamIds = mutableListOf<Int>()
        if (dateKey.contains("Week")) {
            byeTeamIds = ByeStore.byeTeamIds(dateKey).toMutableList()
            // Only division, conference and team filters can keep a bye team. If the filters hold
            // only other types, such as favorites, all three lists stay empty and every bye team
            // is removed.
            if (filters.isNotEmpty()) {
                val divisionFilter = mutableListOf<Int>()
                val conferenceFilter = mutableListOf<Int>()
                val teamFilter = mutableListOf<Int>()
                filters.forEach { filter ->
                    when {
                        filter.isDivision -> divisionFilter.add(filter.value)
                        filter.isConference -> conferenceFilter.add(filter.value)
                        filter.isTeam -> teamFilter.add(filter.value)
                    }
                }
                // Keep only bye teams that match a filter
                for (teamId in byeTeamIds.toList()) {
                    // Iterates over a copy because byeTeamIds is changed inside the loop; an id
                    // missing from teamMap is kept.
                    val byeTeam = Sports.teamMap.get(teamId)
                    byeTeam?.let {
                        // A team stays if it matches any one of the non-empty lists. Example: with
                        // conference 3 and team 12 as filters, a bye team in conference 3 stays,
                        // and a team in conference 5 with id 7 is removed.
                        if (!((conferenceFilter.isNotEmpty() && conferenceFilter.contains(it.conferenceId)) ||
                                (divisionFilter.isNotEmpty() && divisionFilter.contains(it.divisionId)) ||
                                (teamFilter.isNotEmpty() && teamFilter.contains(it.id)))) {
                            byeTeamIds.remove(teamId)
                        }
                    }
                }
            }
        }

        // Reached only for date-based views, since the team view returned above.
        buildSchedule(items, byeTeamIds, scrollToFirst)
    }

    /**
     * A title holding a newline is shown as two sizes: 0.9 is passed for the text before the
     * newline and 0.6 from the newline on.
     */
    private fun setToolbarTitle(title: String, animate: Boolean = false) {
        Crashlytics.log("Game List: $title")
        val index = title.indexOf("\n")
        // Without a newline the plain string is shown.
        if (index == -1) {
            getMainActivity()?.showTitle(title, animate)
            return
        }

        val spannable = SpannableString(title)
        spannable.setRelativeSize(0.9f, 0, index)
        spannable.setRelativeSizeFrom(0.6f, index)
        getMainActivity()?.showTitle(spannable, animate)
    }

    private fun showTitleWithSubtitle(title: String, subtitle: String) {
        setToolbarTitle("$title\n$subtitle")
    }

    /**
     * Moves one key forward or back and reloads with a scroll to the top.
     */
    private fun changeWeek(forward: Boolean) {
        dateKey = Sports.nextDateKey(forward, dateKey)
        loadGames(true)
    }

    // An ad after the second game, then one every 7 rows
    private fun insertAdPlaceholders(items: List<ListItem>): List<ListItem> {
        // Example: for Header, G1, G2, G3 and so on, G2 is non-ad item 3, so startPosition is 3
        // and ad 0 follows G2. The next ad follows non-ad item 10, then 17, and so on.
        val itemsWithAds = mutableListOf<ListItem>()
        var numAds = 0
        var position = 0
        var gameCount = 0
        var startPosition = 0

        // Existing ad rows are copied but counted in neither position nor numAds.
        for (item in items) {
            itemsWithAds.add(item)
            // Headers, bye rows and games all advance position; only games advance gameCount.
            if (item is AdItem) continue
            if (item is Game) {
                gameCount++
            }
            // startPosition is fixed once, at the item where the second game is reached.
            position++
            if (gameCount == 2 && startPosition == 0) {
                startPosition = position
            }

            // At startPosition the difference is 0, so the first ad goes directly after the second
            // game.
            if (startPosition > 0 && (position - startPosition) % 7 == 0) {
                itemsWithAds.add(AdItem(numAds++))
            }
        }

        // A non-empty list with fewer than two games still gets a single ad, placed at the end.
        if (numAds == 0 && items.isNotEmpty()) {
            itemsWithAds.add(AdItem(numAds++))
        }

        return itemsWithAds
    }

    /**
     * Installs the list, with ad rows if an ad is already loaded, and updates the empty view; the
     * spacing decoration is only swapped when the spacing changes.
     */
    private fun submitItems(items: List<ListItem>, withSpacing: Boolean = false) {
        // spacing is either 0 or itemSpacing, so lastSpacing only changes between those two values
        // after the first call.
        val spacing = if (withSpacing) itemSpacing else 0

        // Add spacing
        if (spacing != lastSpacing) {
            // The old decoration is removed before the new one is added so that spacing is not
            // applied twice; failures are only logged.
            try {
                dividerDecoration?.let { gameList?.removeItemDecoration(it) }
                dividerDecoration = SpacingItemDecoration(spacing, itemSpacing)
                dividerDecoration?.let { gameList?.addItemDecoration(it) }
            } catch (e: Exception) {
                Log.w("GameListFragment", "", e)
            }
            lastSpacing = spacing
        }

        var submitItems = items
        // Ad rows are added only once a native ad has loaded. onAdCleared and onAdReady later
        // remove or add them.
        if (submitItems.isNotEmpty() && adManager?.isAdLoaded() == true) {
            submitItems = insertAdPlaceholders(submitItems)
        }

        // Qualified because the parameter has the same name as the field.
        this@GameListFragment.items = submitItems
        gameList?.adapter?.notifyDataSetChanged()

        updateEmptyState()
    }

    /**
     * Works on a copy, so the list passed in is left unchanged.
     */
    private fun removeAdItems(items: List<ListItem>): List<ListItem> {
        val remaining = items.toMutableList()
        val iterator = remaining.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() is AdItem) {
                iterator.remove()
            }
        }
        return remaining
    }

    /**
     * Splits the games into live, today, tomorrow, past and later buckets, adds day headers, and
     * submits them in this order: live, today, days after tomorrow, tomorrow, past days, then a
     * bye row.
     */
    private fun buildSchedule(games: List<Game>, byeTeamIds: List<Int>?, scrollToFirst: Boolean) {
        // Set to null here, so every selectedTeam == null check below holds.
        selectedTeam = null
        val live = mutableListOf<Game>()
        val today = mutableListOf<Game>()
        val tomorrow = mutableListOf<ListItem>()
        val past = mutableListOf<ListItem>()
        val others = mutableListOf<ListItem>()

        val todayLocalDate = LocalDate.now()
        val tomorrowLocalDate = LocalDate.now().plusDays(1)
        var lastDay: LocalDate? = null
        // Because start day is the first sort key, each day's games are contiguous and get one
        // header per bucket.
        for (game in sortGames(games)) {
            // Live games leave lastDay untouched, so the header check below only compares days
            // among non-live games.
            if (game.isLive && selectedTeam == null && !game.isSuspended) {
                live.add(game)
                continue
            }

            // Header row for each new day
            if (lastDay == null || !lastDay.isEqual(game.startDay)) {
                // Headers for days other than today
                if (selectedTeam == null && !game.startDay.isEqual(todayLocalDate)) {
                    // Today gets no header here; it is added once before today's games after the
                    // loop.
                    when {
                        game.startDay.isEqual(tomorrowLocalDate) -> {
                            tomorrow.add(HeaderItem(game.startDay))
                        }
                        game.startDay.isBefore(todayLocalDate) -> {
                            past.add(HeaderItem(game.startDay))
                        }
                        else -> {
                            others.add(HeaderItem(game.startDay))
                        }
                    }
                }
                // Without this, every game would get its own header.
                lastDay = game.startDay
            }

            when {
                game.startDay.isEqual(todayLocalDate) -> {
                    today.add(game)
                }
                game.startDay.isEqual(tomorrowLocalDate) -> {
                    tomorrow.add(game)
                }
                game.startDay.isBefore(todayLocalDate) -> {
                    past.add(game)
                }
                else -> {
                    others.add(game)
                }
            }
        }

        // Shadows the field; the field only changes in submitItems.
        val items = mutableListOf<ListItem>()

        // Live games if any
        if (live.isNotEmpty()) {
            // The live section gets a text header instead of a date header.
            items.add(HeaderItem(Util.getString(R.string.live_now)))

            sortFinishedLast(live)
            items.addAll(live)
        }

        // Today
        if (today.isNotEmpty()) {
            // All games in today share one start day, so the first game gives the header date.
            items.add(HeaderItem(today.first().startDay))
        }

        // Reorders today after the general sort; being stable, it keeps start-time order within
        // ties.
        sortFinishedLast(today)

        items.addAll(today)
        // Later days are appended before tomorrow's bucket.
        if (others.isNotEmpty()) {
            items.addAll(others)
        }
        if (tomorrow.isNotEmpty()) {
            items.addAll(tomorrow)
        }
        if (past.isNotEmpty()) {
            items.addAll(past)
        }

        // The single bye row goes at the very end.
        if (!byeTeamIds.isNullOrEmpty()) {
            items.add(ByeItem(byeTeamIds))
        }

        submitItems(items)

        // Only explicit navigation resets the scroll; background refreshes keep the user's
        // position.
        if (scrollToFirst) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    private fun sortFinishedLast(games: MutableList<Game>) {
        // Sort finished last
        val sortByFinished = CompletedComparator()
        val sortByFavorite = FavoriteTeamTieComparator(sortByFinished)
        // Keys again apply from the innermost out: unfinished games before completed or cancelled
        // ones, then favorites, then alarms. The Kotlin sort is stable, so ties keep their earlier
        // order.
        games.sortWith(AlarmTieComparator(sortByFavorite))
    }

    /**
     * Lists the team's games in the order GameStore returns them, with a header at the first game
     * of each season type and a bye row inserted before the week after the bye.
     */
    private fun buildTeamSchedule(games: List<Game>, team: Team, scrollToFirst: Boolean) {
        selectedTeam = team
        val items = mutableListOf<ListItem>()
        // A value of 0 or less means no bye row is added.
        val byeWeek = team.byeWeek
        var headerPre = false
        var headerRegular = false
        var headerPost = false
        // Each season header is added at most once, even if that type shows up again later in the
        // list.
        games.forEach { game ->
            when {
                // The when stops at the first matching branch, so a game adds at most one header.
                !headerPre && game.isPreseason -> {
                    headerPre = true
                    items.add(HeaderItem("Preseason"))
                }
                !headerRegular && game.isRegularSeason -> {
                    headerRegular = true
                    items.add(HeaderItem("Regular Season"))
                }
                !headerPost && game.isPostSeason -> {
                    headerPost = true
                    items.add(HeaderItem("Post Season"))
                }
            }
            // Example: byeWeek 7 inserts the bye row before the game whose week is "Week 8".
            if (byeWeek > 0 && "Week ${byeWeek.inc()}" == game.week) {
                items.add(TeamByeItem(byeWeek))
            }
            items.add(game)
        }

        submitItems(items, false)

        // Unlike the date view, the team view scrolls to the next unfinished game instead of the
        // top.
        if (scrollToFirst) scrollToFirstUpcoming()
    }

    /**
     * True if any listed game is not complete or cancelled and starts within five minutes or has
     * already started. Example: a 19:00 start checked at 18:56 gives 18:55, which is before now,
     * so the result is true.
     */
    private fun hasGameSoon(): Boolean {
        if (items.isEmpty()) return false
        items.forEach { item ->
            if (item !is Game) return@forEach
            if (!item.isCompleteOrCancelled) {
                // The check also matches an earlier game that never completed, since its start is
                // long past.
                if (item.start.minusMinutes(5).isBeforeNow) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Holds the single fetch in flight so that a new poll can cancel it.
     */
    private var fetchJob: Job? = null

    /**
     * Runs on the timer thread and from the back-stack listener; it only launches the request, and
     * the list is rebuilt through whatever Sports.updateGames triggers.
     */
    private fun fetchGames() {
        // Polling is skipped entirely while offline or when nothing is about to start.
        if (!AppUtil.isNetworkAvailable()) return
        if (hasGameSoon()) {
            // Cancelling first means overlapping polls never run two requests at once.
            fetchJob?.cancel()
            fetchJob = coroutineScope.launch {
                try {
                    val response = ScheduleRepository.fetchGames()
                    // Set only after a successful response, so a failed fetch does not delay the
                    // back-stack refetch.
                    lastShownTime = System.currentTimeMillis()
                    Sports.updateGames(response)
                } catch (e: Throwable) {
                    AppUtil.logError("GameListFragment", "games $date", e)
                }
            }
        }
    }

    /**
     * Finds the first game that is not complete or cancelled; if there is none, index stays 0 and
     * the list goes to the top.
     */
    private fun scrollToFirstUpcoming() {
        var index = 0
        // Index counts all rows, headers and ads included, since it feeds the layout manager
        // directly.
        for ((idx, item) in items.withIndex()) {
            if (item !is Game) continue
            if (!item.isCompleteOrCancelled) {
                index = idx
                break
            }
        }

        // Example: index 10 scrolls to row 8, offset by headerHeight, so two rows of context show
        // below the sticky header; an index of 3 or less just shows the top.
        if (index > 3) {
            layoutManager.scrollToPositionWithOffset(index - 2, headerHeight)
        } else {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * Swaps between the list and the empty message, choosing the message by whether any filter is
     * active.
     */
    private fun updateEmptyState() {
        emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        gameList?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        if (items.isEmpty()) {
            // The text is only updated when the list is empty, since it is hidden otherwise.
            emptyView?.text = if (GameFilter.all.isNotEmpty()) {
                getString(R.string.game_list_empty_for_filter)
            } else {
                getString(R.string.game_list_empty)
            }
        }
    }

    /**
     * Row type for the adapter; Game is added to these lists, so Game must implement it too.
     */
    interface ListItem

    /**
     * StickyHeader makes the sticky layout manager pin these rows at the top while scrolling.
     */
    class HeaderItem(val text: String) : ListItem, StickyHeader {
        /**
         * Date headers are formatted by the todayTomorrowYesterdayLong extension.
         */
        constructor(date: LocalDate) : this(date.todayTomorrowYesterdayLong())
    }

    /**
     * Carries the bye team ids for one week's row.
     */
    class ByeItem(val ids: List<Int>) : ListItem

    /**
     * Carries the bye week number shown in the team view.
     */
    class TeamByeItem(val byeWeek: Int) : ListItem

    /**
     * adIndex counts ads from 0 down the list and is passed to the ad manager when binding.
     */
    class AdItem(val adIndex: Int) : ListItem

    /**
     * The ordinals are the RecyclerView view-type ints, so getItemViewType and onCreateViewHolder
     * must both map through this enum.
     */
    enum class Types {
        Header,
        Bye,
        TeamBye,
        Game,
        Ad,
        AdMob,
        Verizon,
        Facebook, Smaato
    }

    /**
     * Reads the fragment's items directly, which is why it is an inner class; each row's view
     * class decides how it is bound.
     */
    inner class GameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            if (item is AdItem) {
                // The ad layout depends on the current native ad source; any other source uses the
                // generic ad layout.
                return when (adManager?.getNativeAdapter()?.type) {
                    Native.AdMob -> Types.AdMob.ordinal
                    Native.Facebook -> Types.Facebook.ordinal
                    else -> Types.Ad.ordinal
                }
            }
            // Anything that is not a header, bye row, team bye row or ad is bound as a game.
            return when (item) {
                is HeaderItem -> Types.Header.ordinal
                is ByeItem -> Types.Bye.ordinal
                is TeamByeItem -> Types.TeamBye.ordinal
                else -> Types.Game.ordinal
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Dispatches on the inflated view class rather than the view type, so it must match the
         * layouts picked in onCreateViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView
            when {
                itemView is GameSectionView -> itemView.bind((items[position] as HeaderItem).text)
                itemView is GameView -> {
                    val game = items[position] as Game
                    itemView.bind(game, selectedTeam)
                    // A double click, rather than a single tap, opens the game screen.
                    itemView.setDoubleClickListener(View.OnClickListener {
                        GameActivity.start(game.id, it.context)
                    })
                }
                itemView is ByeTeamsView -> itemView.bind((items[position] as ByeItem).ids)
                itemView is TeamByeView -> {
                    // Only bind on team detail
                    selectedTeam?.let {
                        itemView.bind((items[position] as TeamByeItem).byeWeek)
                    }
                }
                // A plain FrameLayout also counts as an ad view; the when checks branches in
                // order, so the view classes above it are matched first.
                itemView is NativeAdView || itemView is AdMobNativeAdView ||
                        itemView is FacebookNativeAdView || itemView is VerizonNativeAdView ||
                        itemView is FrameLayout -> {
                    adManager?.updateNativeAdView(itemView, (items[position] as AdItem).adIndex)
                }
            }
        }

        /**
         * Types without their own branch here fall back to the game layout.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutId = when (viewType) {
                Types.Header.ordinal -> R.layout.view_list_section
                Types.Ad.ordinal -> R.layout.view_ad_native
                Types.AdMob.ordinal -> R.layout.view_ad_native_admob
                Types.Facebook.ordinal -> R.layout.view_ad_native_facebook
                Types.Smaato.ordinal -> R.layout.view_ad_native_smaato
                Types.Bye.ordinal -> R.layout.view_bye_teams
                Types.TeamBye.ordinal -> R.layout.view_list_team_bye
                else -> R.layout.view_game
            }

            val inflater = LayoutInflater.from(viewGroup.context)
            val itemView = inflater.inflate(layoutId, viewGroup, false)
            // An anonymous holder is enough, since binding works on the item view itself.
            return object : RecyclerView.ViewHolder(itemView) {}
        }
    }

    /**
     * The base key of the sortGames chain, in ascending day order.
     */
    private class StartDayComparator : Comparator<Game> {
        override fun compare(left: Game, right: Game): Int {
            return compareValues(left.startDay, right.startDay)
        }
    }

    /**
     * Compares exact start times only when the inner comparator ties.
     */
    private class StartTimeComparator(val previous: Comparator<Game>) : Comparator<Game> {
        override fun compare(left: Game, right: Game): Int {
            val result = previous.compare(left, right)
            return if (result == 0) {
                compareValues(left.start, right.start)
            } else {
                result
            }
        }
    }

    /**
     * Arguments are swapped so that true sorts before false and games with a favorite team come
     * first.
     */
    private class FavoriteTeamComparator(val previous: Comparator<Game>) : Comparator<Game> {
        override fun compare(left: Game, right: Game): Int {
            val result = previous.compare(left, right)
            return if (result == 0) {
                val rightFavorite = right.homeTeam?.isFavorite == true || right.awayTeam?.isFavorite == true
                val leftFavorite = left.homeTeam?.isFavorite == true || left.awayTeam?.isFavorite == true
                // A null team counts as not a favorite.
                compareValues(rightFavorite, leftFavorite)
            } else {
                result
            }
        }
    }

    /**
     * Games with an alarm come first on ties, using the same swapped comparison.
     */
    private class AlarmComparator(val previous: Comparator<Game>) : Comparator<Game> {
        override fun compare(left: Game, right: Game): Int {
            val result = previous.compare(left, right)
            return if (result == 0) {
                compareValues(right.hasAlarm, left.hasAlarm)
            } else {
                result
            }
        }
    }

    /**
     * false sorts before true, so unfinished games come first.
     */
    private class CompletedComparator : Comparator<Game> {
        override fun compare(left: Game, right: Game): Int {
            return compareValues(left.isCompleteOrCancelled, right.isCompleteOrCancelled)
        }
    }

    /**
     * Same favorite-first tie-break as FavoriteTeamComparator, used in the sortFinishedLast chain.
     */
    private class FavoriteTeamTieComparator(val previous: Comparator<Game>) : Comparator<Game> {
        override fun compare(left: Game, right: Game): Int {
            val result = previous.compare(left, right)
            return if (result == 0) {
                val rightFavorite = right.homeTeam?.isFavorite == true || right.awayTeam?.isFavorite == true
                val leftFavorite = left.homeTeam?.isFavorite == true || left.awayTeam?.isFavorite == true
                compareValues(rightFavorite, leftFavorite)
            } else {
                result
            }
        }
    }

    /**
     * Alarm-first tie-break for the sortFinishedLast chain.
     */
    private class AlarmTieComparator(val previous: Comparator<Game>) : Comparator<Game> {
        override fun compare(left: Game, right: Game): Int {
            val result = previous.compare(left, right)
            return if (result == 0) {
                compareValues(right.hasAlarm, left.hasAlarm)
            } else {
                result
            }
        }
    }

    companion object {
        /**
         * 4 dp in pixels, read once when the companion is first used.
         */
        private val itemSpacing = Dp.toPxInt(4)
        /**
         * Offset used by scrollToFirstUpcoming so the target row lands below the pinned header.
         */
        private val headerHeight =
                SportsApp.get.resources.getDimension(R.dimen.stats_row_header_height).toInt()
    }
}
