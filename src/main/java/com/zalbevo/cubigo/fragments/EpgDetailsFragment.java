/*
 * Shows one channel's program guide for a chosen day. setNode or a day button asks the injected
 * scheduler to load events, and the scheduler calls back through onEpgLoaded, onEpgUpdated,
 * onError, onDateChanged and onRefreshed; most callbacks first check that the fragment is still
 * added and post their view work through runOnUiThread. setViewState is the single switch that
 * shows the list, spinner, label or lock layout for a numbered state. selectedDay, selectedTime
 * and currentEventIndex carry the chosen day, the time near the top of the list and the row to
 * scroll to across reloads. Clicks on blocked events are deferred and replayed when an EventBus
 * lock-state message arrives.
 */
package com.zalbevo.cubigo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.adapters.EpgListAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.misc.ListExpandController;
import com.zalbevo.cubigo.ui.CustomHorizontalScrollView;
import com.zalbevo.cubigo.ui.DaySelectorListener;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeComparator;
import org.joda.time.MutableDateTime;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectListView;

import unnamed.CatchupEvent;
import unnamed.EpgCallback;
import unnamed.EpgListener;
import unnamed.EpgScheduler;
import unnamed.IntHolder;
import unnamed.Logger;
import unnamed.TreeNode;

public class EpgDetailsFragment extends CustomFragment implements AbsListView.OnScrollListener,
                                                                  DaySelectorListener,
                                                                  EpgListener,
                                                                  EpgCallback {
    /**
     * Parses the start_at and end_at fields in UTC. The constructor sets the zone, and because the
     * formatter is static and shared, every new instance repeats the same assignment.
     */
    private static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    /**
     * This formatter and the next one are handed to the days scroller in onCreateView, and they
     * use the device locale.
     */
    private static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());

    /**
     * Time of day used to keep the reading position across day changes. It is set to the midpoint
     * of the airing event or of the first visible event, and findIndexForSelectedTime compares it
     * by time only, so it can match an event on another date.
     */
    private Date selectedTime;

    /**
     * Day offset where 7 is today. onDaySelected and setNode load the day at selectedDay - 7 days
     * from today, so 5 means two days ago.
     */
    private int selectedDay = 7; //Current
    private int itemLayoutId;

    private EpgListAdapter adapter = null;
    /**
     * These are the rows on screen. onEpgLoaded hands this same list to the adapter and click
     * handler it builds, so a new list needs new ones of both.
     */
    private ArrayList<CatchupEvent> events = new ArrayList<>();
    /**
     * Row to scroll to after a load. -1 means none has been chosen yet, which makes prepareEvents
     * look for the airing event instead of matching selectedTime.
     */
    private int currentEventIndex = -1;
    private ListExpandController clickHandler = null;
    /**
     * Last value passed to setViewState. onEpgLoaded reads it so that a locked screen (3) is not
     * replaced by the list.
     */
    private int viewState = -1;

    private View pendingView;
    private String channelName;

    public String logoUrl;

    /**
     * Row whose click was blocked by parental control, kept with pendingView until a lock-state
     * message with value 0 replays it; -1 when none is waiting.
     */
    private int pendingEventIndex = -1;

    @Bind(R.id.epg_daysScroller)
    public CustomHorizontalScrollView daysScroller = null;
    @Bind(R.id.epg_listView)
    EdgeEffectListView expandableListView;
    @Bind(R.id.days_scroller_radiogroup)
    RadioGroup daysScrollerRadioGroup = null;
    @Bind(R.id.days_scroller_left)
    ImageButton scrollerLeftButton;
    @Bind(R.id.days_scroller_right)
    ImageButton scrollerRightButton;
    @Bind(R.id.epg_progress_spinner)
    ProgressBar epgProgressSpinner;
    @Bind(R.id.epg_state_label)
    TextView epgStateLabel;
    @Bind(R.id.epg_pc_unlock_layout)
    LinearLayout epgPcUnlockLayout;
    @Bind(R.id.epg_pc_unlock_button)
    Button epgPcUnlockButton;
    @Bind(R.id.epg_internet_layout)
    LinearLayout epgNoInternetConnectionLayout;

    /**
     * Channel whose guide is shown. On tablets onAttach gives it a placeholder with id 0, and an
     * id of 0 or less keeps onDaySelected from loading.
     */
    public TreeNode currentNode;

    public EpgDetailsFragment() {
        super();
        EpgDetailsFragment.isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns the first event whose start and end strictly enclose now, or -1 if none does. Both
     * bounds are exclusive, so an event starting at exactly now is not matched. Events that don't
     * parse are skipped.
     */
    private int indexOfCurrentEvent(ArrayList<CatchupEvent> eventItems) {
        Date currentTime = new Date();
        for (int i = 0, eventItemsSize=eventItems.size(); i < eventItemsSize; i++) {
            CatchupEvent eventItem = eventItems.get(i);
            Date start = null;
            Date end;
            try {
                start = isoFormat.parse(eventItem.getValue("start_at").toString());
                end = isoFormat.parse(eventItem.getValue("end_at").toString());
            } catch (ParseException e) {
                Logger.d("ERROR: Cannot parse start or end date for EPG event...");
                continue;
            }
            if (currentTime.after(start) &&
                    currentTime.before(end)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Expands or collapses a row, or defers the click. The row is allowed when parental control is
     * off, the PIN is already verified, or the rating guard accepts the event. Before toggling,
     * the row's expanded height is measured from extended_description when present, otherwise from
     * description.
     */
    private void handleEventClick(View eventView, int position) {
        CatchupEvent eventItem = events.get(position);
        if (!settings.parentalControlEnabled ||
                settings.pinVerified ||
                ratingGuard.isProgramAllowed(eventItem)) {
            if (events.get(position).getValue("extended_description") != null) {
                events.get(position).setExpandedHeight(layoutMetrics.getLabelHeight(
                            ContentHelper.getFieldOrDefault(events.get(position), "extended_description"),
                            layoutMetrics.rowHeight));
            } else {
                events.get(position).setExpandedHeight(layoutMetrics.getLabelHeight(
                            ContentHelper.getFieldOrDefault(events.get(position), "description"),
                            layoutMetrics.rowHeight));
            }
            clickHandler.toggleItem(eventView, position);
        } else {
            // The blocked click is remembered, and the activity's connection flow is started with
            // code 0. onParentalControlLockStateChanged replays the click on a 0 message, on
            // tablets only.
            pendingEventIndex = position;
            pendingView = eventView;
            ((MainActivity) getActivity()).startConnection(0);
        }
    }

    /**
     * Returns the midpoint of the event at the top of the list, so a later load can reopen near
     * the same program. For an event from 10:00 to 11:00 it returns 10:30. An event that doesn't
     * parse yields the current time.
     */
    private Date getFirstVisibleTime(ArrayList<CatchupEvent> events) {
        int firstVisibleIndex = expandableListView.getFirstVisiblePosition();
        CatchupEvent eventItem = events.get(firstVisibleIndex);
        Date start;
        Date end;
        try {
            start = isoFormat.parse(eventItem.getValue("start_at").toString());
            end = isoFormat.parse(eventItem.getValue("end_at").toString());
        } catch (ParseException e) {
            return new Date();
        }
        long middle = (end.getTime() + start.getTime()) / 2;
        return new Date(middle);
    }

    /**
     * Finds the first event whose time-of-day range holds selectedTime, with both ends inclusive.
     * DateTimeComparator.getTimeOnlyInstance ignores the date, so a position picked on one day
     * maps to the same hour on another. Callers pass a non-empty list, because onEpgLoaded checks
     * the size before preparing events.
     */
    private int findIndexForSelectedTime(ArrayList<CatchupEvent> events) {
        int res = 0;
        Date start = new Date();
        Date end = new Date();
        int eventsCount = events.size();
        for (int i = 0; i < eventsCount; i++) {
            CatchupEvent event = events.get(i);
            try {
                start = isoFormat.parse(ContentHelper.getFieldOrDefault(event, "start_at"));
                end = isoFormat.parse(ContentHelper.getFieldOrDefault(event, "end_at"));
            } catch (ParseException e) {
                continue;
            }
            if (DateTimeComparator.getTimeOnlyInstance().compare(selectedTime, start) >= 0 &&
                DateTimeComparator.getTimeOnlyInstance().compare(selectedTime, end) <= 0) {
                return i;
            }
        }
        //Case that the result is not found (either for early or late hours)
        try {
            start = isoFormat.parse(ContentHelper.getFieldOrDefault(events.get(0), "start_at"));
            end = isoFormat.parse(ContentHelper.getFieldOrDefault(events.get(eventsCount - 1), "end_at"));
        } catch (ParseException e) {
            return res;
        }
        // At or before the first start the result is row 0, and at or after the last end it is the
        // last row. For example, with selectedTime at 23:30 and the last event ending at 23:00,
        // the last row is chosen. Any other miss, such as a gap between events, stays at 0.
        if (DateTimeComparator.getTimeOnlyInstance().compare(selectedTime, start) <= 0) {
            res = 0;
        } else if (DateTimeComparator.getTimeOnlyInstance().compare(selectedTime, end) >= 0) {
            res = eventsCount - 1;
        }
        return res;
    }

    /**
     * Resets every row to collapsed height, then picks the row to show. On the first load (index
     * -1) it expands the airing event and records that event's midpoint in selectedTime. Later
     * loads reuse selectedTime. If nothing is airing, the index stays -1 and the next load tries
     * again.
     */
    private ArrayList<CatchupEvent> prepareEvents(ArrayList<CatchupEvent> events) {
        for (CatchupEvent event : events) {
            event.initHeights(layoutMetrics.rowHeight, layoutMetrics.rowHeight, false);
        }
        if (currentEventIndex == -1) {
            int indexOfCurrentEvent = indexOfCurrentEvent(events);
            if (indexOfCurrentEvent >= 0) {
                currentEventIndex = indexOfCurrentEvent;
                Object extendedDescription = events.get(currentEventIndex).getValue("extended_description");
                if (extendedDescription != null) {
                    events.get(currentEventIndex).initHeights(layoutMetrics.rowHeight,
                        layoutMetrics.getLabelHeight(extendedDescription.toString(),
                        layoutMetrics.rowHeight), true);
                } else {
                    events.get(currentEventIndex).initHeights(layoutMetrics.rowHeight,
                        layoutMetrics.getLabelHeight(
                        ContentHelper.getFieldOrDefault(events.get(currentEventIndex), "description"),
                        layoutMetrics.rowHeight), true);
                }
                Date currentStart = new Date();
                Date currentEnd = new Date();
                try {
                    currentStart = isoFormat.parse(events.get(currentEventIndex).getValue("start_at").toString());
                    currentEnd = isoFormat.parse(events.get(currentEventIndex).getValue("end_at").toString());
                } catch (ParseException e) {
                    //Do Nothing, the current time is kept.
                }
                // Each millis value is halved before adding, so the result can be 1 ms below
                // (start + end) / 2. A date that failed to parse keeps the time it was created,
                // which is close to now.
                long middle = (currentEnd.getTime() / 2 + currentStart.getTime() / 2);
                selectedTime = new Date(middle);
            }
        } else {
            // A later load keeps the same hour. With selectedTime at 20:30 and a row from 20:00 to
            // 21:00, that row is chosen whatever the day.
            currentEventIndex = findIndexForSelectedTime(events);
        }
        return events;
    }

    /**
     * Returns to today with no remembered position, so the next load selects the airing event
     * again.
     */
    public void reset() {
        this.selectedTime = null;
        this.selectedDay = 7;
        this.currentEventIndex = -1;
    }

    /**
     * Tablets and phones inflate different layouts. Only the phone branch loads the channel logo
     * with Picasso, putting settings.baseUrl in front of logoUrl when logoUrl does not already
     * start with http.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        if (layoutMetrics.isTablet) {
            view = inflater.inflate(2130903085, container, false);
        } else {
            view = inflater.inflate(2130903086, container, false);
            ImageView previewLogo = view.findViewById(R.id.epg_details_image_view);
            String imgUrl = logoUrl;
            // startsWith("http") also matches https, so absolute URLs are used as they are.
            if (imgUrl != null && !logoUrl.startsWith("http")) {
                imgUrl = settings.baseUrl + logoUrl;
            }
            Picasso.with(getActivity())
                    .load(imgUrl)
                    .placeholder(2130837707)
                    .into(previewLogo);
        }

        // Binding must come before the calls below, which use fields such as logoutButton and
        // daysScroller that the generated binder sets.
        ButterKnife.bind(this, view);

        logoutButton.setVisibility(layoutMetrics.isTablet ? View.VISIBLE : View.GONE);
        logoutButton.setBackgroundResource(layoutMetrics.isTablet ? R.drawable.button_settings_light : R.drawable.button_settings);

        daysScroller.setDaySelectorListener(this);
        daysScroller.setEpgDetailsFragment(this);
        daysScroller.setScrollerLeftButton(scrollerLeftButton);
        daysScroller.setScrollerRightButton(scrollerRightButton);
        daysScroller.setDaysScrollerRadioGroup(daysScrollerRadioGroup);
        daysScroller.setButtonsNumber(7, 7);
        daysScroller.setDateFormats(weekdayFormat, monthDayFormat);
        daysScroller.setScrollerButtonWidth(85);
        // The days must be configured before initDays; the 7, 7 count matches day 7 being today.
        daysScroller.initDays(selectedDay);

        // The day buttons stay disabled until a load ends. setViewState enables them only for the
        // no-events, list and no-connection states (1, 2 and 4).
        daysScroller.setSelectorEnabled(false);

        itemLayoutId = layoutMetrics.isTablet ? R.layout.list_item_epg : R.layout.list_item_epg_preview;

        // State 5 shows nothing until setNode picks a channel.
        setViewState(5);

        return view;
    }

    /**
     * A scheduler failure switches to the no-connection state (4), which keeps the day buttons
     * enabled so another day or the refresh button can be tried.
     */
    @Override
    public void onError() {
        final Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setViewState(4);
            }
        });
    }

    /**
     * Turns a day button into a load. The date is today at second 0 of the day, shifted by day - 7
     * days, so day 6 loads yesterday from midnight.
     */
    @Override
    public void onDaySelected(int day, boolean shouldRefresh) {
        final MutableDateTime selectedDate = new MutableDateTime();
        selectedDate.setSecondOfDay(0);
        selectedDate.addDays(day - 7);

        // A node id of 0 or less, such as the tablet placeholder from onAttach, loads nothing and
        // puts the selector back on today.
        if (this.currentNode.getId() > 0) {
            long selectedTimeMillis = selectedDate.getMillis();
            // When today is re-selected, the list only scrolls to the airing event without
            // reloading. The layout listener re-reads selectedTime once setSelection has moved the
            // list, then removes itself.
            if (DateUtils.isToday(selectedTimeMillis) && day == selectedDay && shouldRefresh) {
                // The index is recomputed from the loaded list because the airing event may have
                // changed since the list was loaded.
                currentEventIndex = indexOfCurrentEvent(events);
                if (currentEventIndex >= 0) {
                    expandableListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            v.removeOnLayoutChangeListener(this);
                            selectedTime = getFirstVisibleTime(events);
                        }
                    });
                    expandableListView.setSelection(currentEventIndex);
                }
            } else {
                setViewState(0);
                epgScheduler.loadChannel(currentNode.getId(), selectedDate.toDateTime());
            }
        } else {
            daysScroller.setDayChecked(7);
        }

        // Set only after the check above, which needs the previous day to detect a repeat click on
        // today.
        selectedDay = day;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // On tablets a placeholder product node with id 0 is created, so that currentNode exists
        // before the first setNode.
        if (layoutMetrics.isTablet) {
            HashMap<String, Object> nodeValuesMap = new HashMap<>();

            nodeValuesMap.put("id", 0);
            nodeValuesMap.put("_type", TreeNode.NodeType.PRODUCT_NODE);

            this.currentNode = new TreeNode(null, nodeValuesMap, 10, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CubiGO.getAppComponent().inject(this);
    }

    /**
     * A partial load only redraws the existing adapter. A full load prepares the rows and
     * selection on the calling thread, then builds a new adapter and ListExpandController on the
     * UI thread and scrolls to currentEventIndex. An empty load shows the lock state (3) when the
     * channel is blocked or marked adult and the PIN is unverified, and otherwise the no-events
     * state (1).
     */
    @Override
    public void onEpgLoaded(EpgScheduler scheduler, final ArrayList<CatchupEvent> data, boolean partial) {
        if (data.size() > 0) {
            if (partial) {
                final Activity activity = getActivity();
                if (activity == null || !isAdded()) {
                    return;
                }
                if (adapter != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                // Preparation runs before the attachment check, so currentEventIndex and
                // selectedTime change even when the UI update is skipped.
                this.events = prepareEvents(data);
                final Activity activity = getActivity();
                if (activity == null || !isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new EpgListAdapter(activity, itemLayoutId, events, channelName);
                        expandableListView.setAdapter(adapter);
                        // A locked screen (3) stays in place even though the adapter is now set.
                        if (viewState != 3) {
                            setViewState(2);
                        }
                        // The click handler is rebuilt with each new list, so toggles address the
                        // current rows.
                        clickHandler = new ListExpandController(events, adapter);
                        // The scroll listener is set only once rows exist, because
                        // onScrollStateChanged reads the first visible event.
                        expandableListView.setOnScrollListener(EpgDetailsFragment.this);
                        if (currentEventIndex >= 0) {
                            expandableListView.setSelection(currentEventIndex);
                        }
                    }
                });
            }
        } else {
            this.events = data;
            final Activity activity = getActivity();
            if (activity == null || !isAdded()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Blocked channels are matched on the node id as a string; for example, id 42
                    // matches the entry "42".
                    if (settings.parentalControlEnabled &&
                        !settings.pinVerified &&
                        (settings.blockedTvChannels.contains(String.valueOf(currentNode.getId())) ||
                        ContentHelper.toBoolean(currentNode.getAttribute("is_adult")))) {

                        setViewState(3);
                        return;
                    }
                    setViewState(1);
                }
            });
        }
    }

    /**
     * The events argument is not used; only the current adapter is redrawn, and nothing happens
     * before the first full load has created one.
     */
    @Override
    public void onEpgUpdated(EpgScheduler scheduler, ArrayList<CatchupEvent> events) {
        final Activity activity = getActivity();
        if (adapter == null || activity == null || !isAdded()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the day buttons around today and reloads day 7 with shouldRefresh false, which
     * skips the scroll-only shortcut. With clear, the work runs on the calling thread and also
     * drops the current index, so the airing event is chosen again.
     */
    @Override
    public void onDateChanged(final boolean clear) {
        final Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        if (clear) {
            currentEventIndex = -1;
            daysScrollerRadioGroup.removeAllViews();
            daysScroller.initDays(7);
            onDaySelected(7, false);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    daysScrollerRadioGroup.removeAllViews();
                    daysScroller.initDays(7);
                    onDaySelected(7, false);
                }
            });
        }
    }

    /**
     * On tablets only, shows an empty list with the refreshing state (6), which disables the day
     * buttons.
     */
    @Override
    public void onRefreshed() {
        if (layoutMetrics.isTablet) {
            final Activity activity = getActivity();
            if (activity == null || !isAdded()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter = new EpgListAdapter(activity, itemLayoutId, new ArrayList<CatchupEvent>(), channelName);
                    expandableListView.setAdapter(adapter);
                    setViewState(6);
                }
            });
        }
    }

    /**
     * Sets visibility for the numbered states. Every case sets the list, label, spinner and
     * selector itself, while the no-connection and unlock layouts are hidden first and shown again
     * only by states 4 and 3. Any other value just stores viewState and hides those two layouts.
     */
    public void setViewState(int newState) {
        viewState = newState;

        if (layoutMetrics.isTablet) {
            //Default it to invisible on every state change
            epgPcUnlockLayout.setVisibility(View.INVISIBLE);
        }
        epgNoInternetConnectionLayout.setVisibility(View.INVISIBLE);

        switch (newState) {
            case 0: // loading
                expandableListView.setVisibility(View.INVISIBLE);
                epgStateLabel.setVisibility(View.INVISIBLE);
                epgProgressSpinner.setVisibility(View.VISIBLE);
                daysScroller.setSelectorEnabled(false);
                break;
            case 1: // no events
                expandableListView.setVisibility(View.INVISIBLE);
                epgStateLabel.setText(2131099799);
                epgStateLabel.setVisibility(View.VISIBLE);
                epgProgressSpinner.setVisibility(View.INVISIBLE);
                daysScroller.setSelectorEnabled(true);
                break;
            case 2: // event list
                expandableListView.setVisibility(View.VISIBLE);
                epgStateLabel.setVisibility(View.INVISIBLE);
                epgProgressSpinner.setVisibility(View.INVISIBLE);
                daysScroller.setSelectorEnabled(true);
                break;
            case 3: // parental control locked
                expandableListView.setVisibility(View.INVISIBLE);
                if (layoutMetrics.isTablet) {
                    epgPcUnlockLayout.setVisibility(View.VISIBLE);
                }
                epgStateLabel.setVisibility(View.INVISIBLE);
                epgProgressSpinner.setVisibility(View.INVISIBLE);
                daysScroller.setSelectorEnabled(false);
                break;
            case 4: // no internet connection
                expandableListView.setVisibility(View.INVISIBLE);
                epgStateLabel.setVisibility(View.INVISIBLE);
                epgProgressSpinner.setVisibility(View.INVISIBLE);
                epgNoInternetConnectionLayout.setVisibility(View.VISIBLE);
                daysScroller.setSelectorEnabled(true);
                break;
            case 5: // no channel chosen yet
                expandableListView.setVisibility(View.INVISIBLE);
                epgStateLabel.setVisibility(View.INVISIBLE);
                epgProgressSpinner.setVisibility(View.INVISIBLE);
                daysScroller.setSelectorEnabled(false);
                break;
            case 6: // refreshing
                expandableListView.setVisibility(View.INVISIBLE);
                epgStateLabel.setVisibility(View.VISIBLE);
                epgStateLabel.setText(2131099835);
                epgProgressSpinner.setVisibility(View.INVISIBLE);
                daysScroller.setSelectorEnabled(false);
                break;
        }
    }

    /**
     * The lock check reads the new node, before currentNode is replaced by it.
     */
    public void setNode(TreeNode node) {
        // On phones the lock state is never chosen here; the spinner state 0 is shown while the
        // load starts.
        if (layoutMetrics.isTablet) {
            if (settings.parentalControlEnabled && !settings.pinVerified &&
                (settings.blockedTvChannels.contains(String.valueOf(node.getId())) ||
                ContentHelper.toBoolean(node.getAttribute("is_adult")))) {

                setViewState(3);
            } else {
                setViewState(0);
            }
        } else {
            setViewState(0);
        }

        this.currentNode = node;
        // channelName takes the cover URL resolver's result for the new node, and each
        // EpgListAdapter built later receives it.
        this.channelName = coverUrlResolver.getCoverUrl(currentNode);

        // The same date as in onDaySelected: today at second 0 of the day, shifted by selectedDay
        // - 7, so a refresh reloads the day being viewed.
        MutableDateTime date = new MutableDateTime();
        date.setSecondOfDay(0);
        date.addDays(selectedDay - 7);

        // The load starts even for a locked channel; onEpgLoaded then keeps state 3 instead of
        // showing the list.
        epgScheduler.loadChannel(node.getId(), date.toDateTime());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset the private child fragment manager field through reflection
        Field childFragmentManager = null;
        try {
            // A missing field or denied access becomes a RuntimeException, so this depends on the
            // declared field name staying "mChildFragmentManager".
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        npvrFolderManager.addListener(epgScheduler);
    }

    @Override
    public void onStart() {
        super.onStart();

        // On phones the guide reloads every time the fragment starts, provided a real channel (id
        // > 0) is set. currentNode must already be non-null here on phones, since onAttach creates
        // the placeholder only on tablets.
        if (!layoutMetrics.isTablet && currentNode.getId() > 0) {
            setNode(currentNode);
        }
    }

    @OnItemClick(R.id.epg_listView)
    public void onEpgListItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleEventClick(view, position);
    }

    @OnClick(R.id.epg_pc_unlock_button)
    public void onPCUnlockButtonClick(View view) {
        ((MainActivity) getActivity()).startConnection(3);
    }

    /**
     * EventBus delivers these messages on the main thread. Value 2 plays the playback manager's
     * current catchup. Value 0 replays a deferred click on tablets. Value 8, with parental control
     * enabled, shows state 3 on tablets or the activity's main screen on phones. Any other value
     * shows the list or the no-events state. Nothing happens before the first adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParentalControlLockStateChanged(IntHolder lockState) {
        final Activity activity = getActivity();
        if (activity == null || !isAdded() || adapter == null) {
            return;
        }
        switch (lockState.getValue()) {
            case 2:
                playbackManager.playCatchup(playbackManager.currentEpg);
                break;
            case 0:
                if (layoutMetrics.isTablet) {
                    // The index is checked again because events may have been replaced since the
                    // click was deferred. It is cleared so that a later unlock doesn't replay it.
                    if (pendingEventIndex >= 0 && pendingEventIndex < events.size() && pendingView != null) {
                        int index = pendingEventIndex;
                        pendingEventIndex = -1;
                        handleEventClick(pendingView, index);
                    }
                }
                break;
            case 8:
                if (settings.parentalControlEnabled) {
                    if (layoutMetrics.isTablet) {
                        setViewState(3);
                    } else {
                        ((MainActivity) activity).showMainScreen();
                    }
                }
                break;
            default:
                if (!events.isEmpty()) {
                    setViewState(2);
                    adapter.notifyDataSetChanged();
                } else {
                    setViewState(1);
                }
                break;
        }
    }

    /**
     * Reloads the current channel and selected day through setNode, which also rechecks the lock
     * on tablets.
     */
    @OnClick(R.id.epg_refresh_button)
    public void onRefreshButtonClick() {
        setNode(currentNode);
    }

    /**
     * Every scroll state change, including the start of a scroll, records the midpoint of the top
     * visible event as selectedTime. The next day loaded then opens at the same hour.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        selectedTime = getFirstVisibleTime(events);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //Do Nothing. Just to implement the interface
    }
}
