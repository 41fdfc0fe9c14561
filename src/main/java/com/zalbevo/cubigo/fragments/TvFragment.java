/*
 * Shows the TV channel list with a drop-down category filter, a name-prefix search box and each
 * channel's current EPG event, and starts playback behind parental checks. contentNode delivers
 * channel pages to channelListener, which category clicks, onResume and favourites changes also
 * call directly to rebuild the adapter and restore the checked row. Typing in searchInput runs the
 * Filter from getFilter over channels and publishes the result into filteredChannels; the
 * searching flag then picks which of the two lists row positions and playback refer to. EPG events
 * are indexed by channel id into epgEventsByChannel, which playbackManager shares, and are checked
 * against the playing channel on the UI thread. onCreateView must run setupCategoryFilter before
 * any page is drawn, because that creates categoryAdapter and favouritesLabel.
 */
package com.zalbevo.cubigo.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.adapters.CategoryAdapter;
import com.zalbevo.cubigo.adapters.TvAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.ui.CustomListView;
import com.zalbevo.cubigo.ui.ExpandAnimation;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectListView;

import unnamed.BooleanHolder;
import unnamed.CatchupEvent;
import unnamed.EpgListener;
import unnamed.EpgScheduler;
import unnamed.FavouritesCache;
import unnamed.IntHolder;
import unnamed.Logger;
import unnamed.PagedList;
import unnamed.PagedListener;
import unnamed.TreeNode;

public class TvFragment extends CustomFragment
        implements
            TextWatcher,
            View.OnTouchListener,
            Filterable,
            EpgListener,
            FavouritesCache.Listener
{
    /**
     * Assigned by ButterKnife.bind in onCreateView; none of these can be used before then.
     */
    @Bind(R.id.filterCategoriesListView)    EdgeEffectListView      filterCategoriesListView;
    @Bind(R.id.tvListView)                  CustomListView          tvListView;
    @Bind(R.id.filterCategoriesButton)      ImageButton             filterCategoriesButton;
    @Bind(R.id.categorySelectionLayout)     RelativeLayout          categorySelectionLayout;
    @Bind(R.id.tvProgressSpinner)           ProgressBar             tvProgressSpinner;
    @Bind(R.id.noChannels)                  TextView                noChannels;
    @Bind(R.id.labelNoSearchResults)        TextView                labelNoSearchResults;
    @Bind(R.id.searchInput)                 EditText                searchInput;
    @Bind(R.id.searchInputCancel)           ImageView               searchInputCancel;
    @Bind(R.id.filterCategoriesListLayout)  LinearLayout            filterCategoriesListLayout;

    /**
     * The most recent open or close animation of the category list. onTouch reads it to tell
     * whether the list is moving. It stays null until the first toggle.
     */
    private ExpandAnimation             categoryAnimation           = null;
    private TvAdapter                   tvAdapter                   = null;
    private CategoryAdapter             categoryAdapter             = null;
    /**
     * Marks the favourites entry. Its label equals its display name, so when a label matches it,
     * channels come from favouritesCache ids instead of contentNode labels.
     */
    private String                      favouritesLabel;
    /**
     * Holds the current event for each channel, keyed by the channel's id attribute as a string.
     * It stays null until the first EPG update, and while it is null each page load asks
     * epgScheduler for a refresh.
     */
    private Map<String, CatchupEvent>   epgEventsByChannel          = null;
    /**
     * The height the category list opens to. It is read before setupCategoryFilter shrinks the
     * list to 0, and ExpandAnimation gets it for both opening and closing.
     */
    private int                         collapsedHeight;
    /**
     * null selects all channels, which is the fixed first entry; otherwise it holds a category
     * label or favouritesLabel.
     */
    private String                      selectedCategory            = null;
    private String                      currentEventId;
    /**
     * Extra categories from setCategories, appended after the two fixed entries when
     * buildCategories runs.
     */
    private ArrayList<Map<String, Object>>  categories              = new ArrayList<Map<String, Object>>();
    private ArrayList<Map<String, Object>>  categoryItems           = new ArrayList<Map<String, Object>>();
    /**
     * channels holds the current category's list and filteredChannels the last search result. Row
     * positions index into filteredChannels while searching and into channels otherwise.
     */
    private ArrayList<TreeNode>         channels                    = new ArrayList<TreeNode>();
    private ArrayList<TreeNode>         filteredChannels            = new ArrayList<TreeNode>();
    /**
     * selectedChannel is the checked row. pendingChannel is the last channel passed to
     * playChannel; checkCurrentEpgEvent and playback after a PIN unlock both use it.
     */
    private TreeNode                    selectedChannel;
    private TreeNode                    pendingChannel;
    /**
     * True while the search box holds text; it switches row and playback lookups to
     * filteredChannels.
     */
    private boolean                     searching;
    private boolean                     restoringSelection;
    /**
     * Called both by contentNode and directly by category clicks, onResume and onChanged to
     * redraw with a given list.
     */
    private final PagedListener channelListener = new PagedListener()
    {
        @Override
        @SuppressWarnings("unchecked")
        public void onPageLoaded(final PagedList list, ArrayList<TreeNode> page)
        {
            if(layoutMetrics.isTablet)
            { }

            // channels takes the delivered list even while searching, so later filtering and a
            // cancel both work over the new data.
            channels = page;

            ArrayList<TreeNode> items;

            if(searching) {
                items = filteredChannels;
                searchInputCancel.setVisibility(View.VISIBLE);
            }
            else
                items = channels;

            // Both managers get the full child list of contentNode, not the page being shown.
            pvrManager.channels = contentNode.children;
            ratingGuard.setChannels(contentNode.children);

            // The empty "no channels" state depends on contentNode having no children at all, not
            // on the delivered page being empty.
            if (contentNode.children.size() > 0)
            {
                updateScrollState();

                // A fresh adapter is built on every call, so the EPG map already received has to
                // be handed to it again.
                tvAdapter = new TvAdapter(getActivity(), R.layout.row_tv, items, layoutMetrics.rowHeight, TvFragment.this);
                if (epgEventsByChannel != null)
                    tvAdapter.setEpgEvents(epgEventsByChannel);

                tvListView.setAdapter(tvAdapter);

                // With nothing selected, the first channel of the current category is picked.
                // Favourites are resolved through the ids in favouritesCache, and a null category
                // takes all channels.
                if(selectedChannel == null)
                {
                    if (selectedCategory != null && selectedCategory.equals(favouritesLabel))
                        selectedChannel    = contentNode.getChildren(favouritesCache.getTvList()).get(0);
                    else
                        selectedChannel    = contentNode.getChildrenByLabel(selectedCategory).get(0);
                }
                else
                {
                    // restoringSelection is set only by playChannel and is cleared on first use,
                    // so only the next load after a play moves the selection to
                    // playbackManager.currentItem.
                    if(playbackManager.currentItem != null && restoringSelection) {
                        restoringSelection = false;
                        if(selectedChannel != playbackManager.currentItem)
                        {
                            tvListView.setItemChecked(ContentHelper.findIndex(playbackManager.items, playbackManager.currentItem.getId()), true);
                            selectedChannel = playbackManager.currentItem;
                            ((MainActivity)getActivity()).updateEpgDetails(selectedChannel);
                        }
                    }
                }

                // Unchecks whatever row was checked before; the selected channel's row is checked
                // again below.
                tvListView.setItemChecked(tvListView.getCheckedItemPosition(), false);

                if(selectedChannel == null)
                    epgScheduler.clear();
                else
                {
                    // findIndex finds the channel by id in the visible items. For example, if the
                    // selected channel is third in the category, it returns 2, and row 2 is
                    // checked and scrolled into view.
                    int index = ContentHelper.findIndex(items, selectedChannel.getId());
                    tvListView.setItemChecked(index, true);
                    tvListView.setSelection(index);

                    ((MainActivity)getActivity()).updateEpgDetails(selectedChannel);
                }

                tvProgressSpinner.setVisibility(View.GONE);

                if(categoryItems.size() > 0)
                    categoryAdapter.selectedLabel   = selectedCategory;

                // Only loads that happen before any EPG data has arrived ask for a refresh. Ids
                // are taken from every child of contentNode, not just the current category.
                // Channels without an id attribute are skipped, and parseInt requires each id to
                // be a decimal integer string.
                if(epgEventsByChannel == null)
                {
                    ArrayList<Integer> channelIds    = new ArrayList<Integer>();
                    for(TreeNode channel : contentNode.children)
                        if(channel.getAttribute("id") != null)
                            channelIds.add(Integer.parseInt(channel.getAttribute("id").toString()));
                    epgScheduler.refreshChannels(channelIds);
                }

                // The category button stays disabled from setupCategoryFilter until a non-empty
                // load reaches this point.
                categorySelectionLayout.setEnabled(true);
            }
            else {
                tvProgressSpinner.setVisibility(View.GONE);
                noChannels.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStateChanged(PagedList list)
        { }
    };


    /**
     * Refreshes items_count for every category entry. The entry with an empty label counts all
     * channels through getChildrenByLabel(null), the favourites entry counts favouritesCache ids,
     * and every other entry counts the children that carry its label. toStringOrEmpty turns the
     * fixed first entry's null label into "" for this test.
     */
    private void updateCategoryCounts()
    {
        for(int i = 0; i < categoryItems.size(); i ++)
        {
            Map<String, Object> category    = categoryItems.get(i);
            if(ContentHelper.toStringOrEmpty(category.get("label")).equals(""))
                categoryItems.get(i).put("items_count", contentNode.getChildrenByLabel(null).size());
            else if(ContentHelper.toStringOrEmpty(category.get("label")).equals(favouritesLabel))
                categoryItems.get(i).put("items_count", favouritesCache.getTvList().size());
            else
                categoryItems.get(i).put("items_count", contentNode.getChildrenByLabel(ContentHelper.toStringOrEmpty(category.get("label"))).size());
        }
    }


    /**
     * Builds and sizes the category list, leaves it collapsed at height 0 and installs its click
     * handlers. It is called once from onCreateView, before any channel page can enable
     * categorySelectionLayout.
     */
    private void setupCategoryFilter()
    {
        buildCategories();

        categoryAdapter    = new CategoryAdapter(
                getActivity(),
                R.layout.row_category_select,
                categoryItems);

        filterCategoriesListView.setAdapter(categoryAdapter);
        filterCategoriesListView.setChoiceMode(EdgeEffectListView.CHOICE_MODE_SINGLE);
        filterCategoriesListView.setSelector(android.R.color.transparent);

        // With fewer than six entries, the height is one row more than the entry count. For
        // example, 4 entries and a row dimension of 48 px give (4 + 1) × 48 = 240 px. With six or
        // more entries, the layout's own height is kept.
        if(categoryItems.size() < 6)
        {
            int height  = (int)((categoryItems.size() + 1) * getResources().getDimension(R.dimen.row_category_height));
            filterCategoriesListLayout.setLayoutParams(
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            height
                    )
            );
        }

        collapsedHeight     = filterCategoriesListLayout.getLayoutParams().height;


        // The list starts closed. Elsewhere a height above 0 is read as open, so this zero is what
        // makes the first click open it.
        filterCategoriesListLayout.getLayoutParams().height     = 0;

        filterCategoriesListView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
                {
                    // The label chooses where the channels come from: "" from the fixed first
                    // entry means all channels, favouritesLabel means favourites, and anything
                    // else is a category label.
                    Map<String, Object> category    = (Map<String, Object>) categoryAdapter.getItem(pos);

                    String  label               = ContentHelper.toStringOrEmpty(category.get("label"));
                    Integer itemsCount          = 0;

                    if(label.equals(""))
                        itemsCount    = contentNode.getChildrenByLabel(null).size();
                    else
                    {
                        if(label.equals(favouritesLabel))
                            itemsCount    = favouritesCache.getTvList().size();
                        else
                            itemsCount    = contentNode.getChildrenByLabel(label).size();
                    }

                    // A category with no channels is refused with an error; the current selection
                    // and list stay as they were.
                    if(itemsCount > 0)
                    {
                        filterCategoriesListView.setItemChecked(pos, true);

                        categoryAdapter.selectedLabel = label;

                        // The first entry's empty label is stored as null, matching
                        // getChildrenByLabel(null) for all channels.
                        selectedCategory            = label.equals("") ? null : label;

                        categoryAnimation = new ExpandAnimation(filterCategoriesListLayout, collapsedHeight, false);
                        categoryAnimation.setDuration(200);
                        filterCategoriesListLayout.startAnimation(categoryAnimation);
                        filterCategoriesButton.setSelected(false);

                        if (selectedCategory != null && selectedCategory.equals(favouritesLabel))
                            channels    = contentNode.getChildren(favouritesCache.getTvList());
                        else
                            channels    = contentNode.getChildrenByLabel(selectedCategory);

                        // While searching, the current query is rerun over the new channels and
                        // publishResults fills the rows. Otherwise the selection is dropped, so
                        // channelListener picks the category's first channel.
                        if(searching)
                            getFilter().filter(searchInput.getText().toString());
                        else
                        {
                            selectedChannel = null;
                            channelListener.onPageLoaded(contentNode, channels);
                        }
                    }
                    else
                    {
                        errorReporter.postError(label, getString(R.string.no_tv_in_category_found));
                    }
                }
            }
        );

        categorySelectionLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A height above 0 means the list is open, so this click closes it. When the list
                // is closed, the counts are refreshed before it opens so they reflect current
                // favourites and children.
                if (filterCategoriesListLayout.getLayoutParams().height > 0)
                {
                    categoryAnimation   = new ExpandAnimation(filterCategoriesListLayout, collapsedHeight, false);
                    categoryAnimation.setDuration(200);
                    filterCategoriesListLayout.startAnimation(categoryAnimation);
                }
                else
                {
                    updateCategoryCounts();
                    categoryAdapter.notifyDataSetChanged();

                    categoryAnimation   = new ExpandAnimation(filterCategoriesListLayout, collapsedHeight, true);
                    categoryAnimation.setDuration(200);
                    filterCategoriesListLayout.startAnimation(categoryAnimation);
                }

                // The button's selected state flips on every click, following the list as it opens
                // or closes.
                filterCategoriesButton.setSelected(!filterCategoriesButton.isSelected());
            }
        });

        categorySelectionLayout.setEnabled(false);
    }


    /**
     * Check if there is a new TV programme on the channel currently being watched
     */
    private void checkCurrentEpgEvent()
    {
        // Compares the programme now on pendingChannel with currentEventId, which playChannel
        // recorded. No event counts as "". On a change to an event ratingGuard does not allow,
        // playback stops and startConnection(5) is called.
        Logger.debug("Check current EPG event");

        // With no current playback request, there is nothing to check.
        if(playbackManager.currentRequest == null)
            return;

        if(epgEventsByChannel != null)
        {
            if(pendingChannel != null && pendingChannel.getAttribute("id") != null)
            {
                CatchupEvent event  = epgEventsByChannel.get(pendingChannel.getAttribute("id").toString());
                String eventId      = "";

                if(event != null)
                    eventId = event.getValue("id").toString();

                if(!eventId.equals(currentEventId))
                {
                    Logger.debug("EPG event has changed");

                    // Only a new programme that ratingGuard rejects leads to any action. An
                    // allowed change leaves currentEventId as it was, so the comparison runs again
                    // on each later EPG update.
                    if(!ratingGuard.isProgramAllowed(event))
                    {
                        playbackManager.closePlayer();
                        ((MainActivity)getActivity()).startConnection(5);
                    }
                }
                else
                    Logger.debug("EPG event has NOT changed");
            }
        }
    }


    private void updateScrollState()
    {
        if(tvListView != null)
        {
            // Scrolling and the scrollbar are on only when there are more channels than
            // layoutMetrics.columnCount; for example, 3 channels with a columnCount of 4 keep the
            // list fixed. The count comes from channels even while search results are shown.
            tvListView.setScrollingEnabled(channels.size() > layoutMetrics.columnCount);
            tvListView.setVerticalScrollBarEnabled(channels.size() > layoutMetrics.columnCount);
        }
    }


    /**
     * favouritesLabel is assigned here, so every comparison against it depends on this having run
     * from onCreateView. The two fixed entries come first, then whatever setCategories supplied;
     * null categories leave only those two.
     */
    private void buildCategories()
    {
        // Clearing first means a repeated call rebuilds the list rather than appending a second
        // copy.
        categoryItems.clear();

        favouritesLabel                = getString(R.string.view_all);

        Map<String, Object> allItem     = new HashMap<String, Object>();
        Map<String, Object> favouritesCategory = new HashMap<String, Object>();

        allItem.put("name", getString(R.string.tv));
        // A null label marks the all-channels entry; the click handler and updateCategoryCounts
        // read it back as "".
        allItem.put("label", null);
        allItem.put("isSelected", true);

        favouritesCategory.put("name", favouritesLabel);
        favouritesCategory.put("label", favouritesLabel);

        categoryItems.add(allItem);
        categoryItems.add(favouritesCategory);

        if(categories != null)
            categoryItems.addAll(categories);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view   = inflater.inflate(R.layout.fragment_tv, container, false);

        // Must come before any use of the bound fields below.
        ButterKnife.bind(this, view);

        tvListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        tvListView.setSelector(android.R.color.transparent);

        logoutButton.setBackgroundResource(layoutMetrics.isTablet ? R.drawable.button_settings_light : R.drawable.button_settings);
        logoutButton.setVisibility(layoutMetrics.isTablet ? View.GONE : View.VISIBLE);

        tvProgressSpinner.setVisibility(View.VISIBLE);

        // Needs the bound views. It sets favouritesLabel and categoryAdapter, which
        // channelListener and onChanged then rely on.
        setupCategoryFilter();

        noChannels.setVisibility(View.GONE);

        epgScheduler.addListener(this);
        favouritesCache.setTvListener(this);

        return  view;
    }


    @Override
    public void onChanged()
    {
        Logger.debug("Favorites changed ...");

        // The list is redrawn from the new favourite ids only while the favourites category is
        // showing; the counts are updated in either case.
        if(selectedCategory != null && selectedCategory.equals(favouritesLabel))
        {
            channelListener.onPageLoaded(contentNode, contentNode.getChildren(favouritesCache.getTvList()));
            epgScheduler.clear();
        }

        updateCategoryCounts();
        categoryAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onEpgUpdated(EpgScheduler epgScheduler, ArrayList<CatchupEvent> events)
    {
        Logger.debug("Received current events ... ");

        // A null list leaves the previous map in place.
        if(events != null) {
            // Filled before it is shared, so the UI thread never reads a half-built map.
            HashMap<String, CatchupEvent> eventsByChannel = new HashMap<String, CatchupEvent>();
            // If two events share a channel_id, the later one in the list wins.
            for(CatchupEvent event : events)
                eventsByChannel.put(event.getValue("channel_id").toString(), event);
            epgEventsByChannel      = eventsByChannel;

            // playbackManager shares this same map instance rather than a copy.
            playbackManager.catchupEvents = epgEventsByChannel;

            // Without an attached activity, the map is still stored, and the next page load hands
            // it to the new adapter.
            if(getActivity() != null)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Before the first non-empty page there is no adapter, so the stored map
                        // waits for channelListener.
                        if(tvAdapter != null)
                        {
                            tvAdapter.setEpgEvents(epgEventsByChannel);
                            tvAdapter.notifyDataSetChanged();

                            updateScrollState();
                            checkCurrentEpgEvent();
                        }
                    }
                });
            }
        }
    }


    /**
     * Takes effect only when buildCategories runs in onCreateView, so it must be called before the
     * view is created for these categories to appear. The list is stored by reference.
     */
    public void setCategories(ArrayList<Map<String, Object>> categories)
    {
        this.categories = categories;
    }


    @Override
    public void afterTextChanged(Editable s)
    { }


    public void playChannel(TreeNode channel)
    {
        // Makes the next channelListener call move the checked row to playbackManager.currentItem.
        restoringSelection  = true;

        pendingChannel      = channel;

        // While searching, the channel also becomes selectedChannel and the filtered list becomes
        // the playback list, so playbackManager's index matches the visible rows.
        if(searching)
        {
            selectedChannel = pendingChannel;
            playbackManager.currentIndex = ContentHelper.findIndex(filteredChannels, pendingChannel.getId());
            playbackManager.items = filteredChannels;
        }
        else
        {
            playbackManager.currentIndex = ContentHelper.findIndex(channels, pendingChannel.getId());
            playbackManager.items = channels;
        }

        // Current events may not have arrived yet
        CatchupEvent event = epgEventsByChannel != null
                ? epgEventsByChannel.get(pendingChannel.getAttribute("id").toString())
                : null;

        // A PIN is asked for only when parental control is on, the PIN is not verified, and either
        // the channel is blocked or its current programme is not allowed. When no EPG data has
        // arrived, isProgramAllowed receives null.
        if(settings.parentalControlEnabled && !settings.pinVerified && (ratingGuard.isChannelBlocked(channel) || !ratingGuard.isProgramAllowed(event))) {
            ((MainActivity)getActivity()).startConnection(5);
        }
        else
        {
            // currentEventId is recorded only for channels that actually start playing; it is the
            // baseline checkCurrentEpgEvent compares against.
            if(ContentHelper.isOfferActive(channel)) {
                if (event != null) {
                    currentEventId = event.getValue("id").toString();
                }
                else
                    currentEventId = "";

                playbackManager.playWithCheck(pendingChannel, 0, false, false);
            }
            else {
                // The dialog is built on CubiGO.getFirstContext rather than on this fragment's
                // activity; its OK button only dismisses it.
                new AlertDialog.Builder(CubiGO.getFirstContext())
                    .setTitle(R.string.invalid_offer)
                    .setMessage(R.string.not_eligible_offer)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .show();
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    { }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        try {
            // Clears the support Fragment field "mChildFragmentManager" by reflection once the view is gone. If the
            // field is missing or inaccessible, the checked exception is rethrown as a
            // RuntimeException, so destroying the view fails outright.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        if(contentNode != null)
        {
            searchInput.clearFocus();
            // The text watcher is attached only while the box has focus. After clearFocus, the
            // setText("") of a reset below does not trigger filtering.
            searchInput.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(searchInput.hasFocus())
                            searchInput.addTextChangedListener(TvFragment.this);
                        else
                            searchInput.removeTextChangedListener(TvFragment.this);
                    }
                });

            // From here until onPause removes it, pages go to channelListener.
            contentNode.setListener(channelListener);

            if(contentNode.children.size() > 0) {
                // A pending reset from MainActivity clears the search, category and selection and
                // redraws every channel. Otherwise the last channels list is redrawn as it was.
                if(((MainActivity)getActivity()).isTvListResetPending()) {
                    searchInput.setText("");
                    selectedCategory    = null;
                    selectedChannel     = null;
                    searching           = false;

                    channelListener.onPageLoaded(contentNode, contentNode.children);

                    ((MainActivity)getActivity()).setTvListResetPending(false);
                }
                else
                    channelListener.onPageLoaded(contentNode, channels);
            }
            else
            {
                // With no children yet, the spinner shows until loadNextPage delivers a page
                // through channelListener.
                tvProgressSpinner.setVisibility(View.VISIBLE);
                contentNode.loadNextPage();
            }
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();

        // The null check on tvListView skips this step when no view is bound.
        if(contentNode != null && tvListView != null) {
            contentNode.setListener(null);

            searchInput.clearFocus();
            searchInput.removeTextChangedListener(this);
        }
    }


    @Override
    public void onStop()
    {
        super.onStop();
    }


    @Override
    public Filter getFilter()
    {
        // A new Filter is built on each call. android.widget.Filter runs performFiltering on a
        // worker thread and publishResults back on the UI thread.
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                final FilterResults results = new FilterResults();
                final ArrayList<TreeNode> filteredArrList = new ArrayList<TreeNode>();

                // A null channels list is rebuilt from the last search result, so the loop has
                // something to scan.
                if (channels == null)
                    channels = new ArrayList<TreeNode>(filteredChannels);

                // Read once: a page load on the UI thread may replace channels while this runs.
                final ArrayList<TreeNode> channelList = channels;

                if (constraint == null || constraint.length() == 0)
                {
                    results.count = channelList.size();
                    // An empty query returns channelList itself, not a copy, so filteredChannels
                    // then refers to the same list as channels.
                    results.values = channelList;
                }
                else
                {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < channelList.size(); i++)
                    {
                        TreeNode channel = channelList.get(i);
                        // The match is a lower-case prefix test on the name attribute; for
                        // example, "bb" matches "BBC One" but not "Sky BBC".
                        if (channel.getAttribute("name").toString().toLowerCase().startsWith(constraint.toString()))
                            filteredArrList.add(channel);
                    }

                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                }

                return results;
            }


            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Row clicks and playChannel index into filteredChannels while searching.
                filteredChannels = (ArrayList<TreeNode>) results.values;
                epgScheduler.clear();
                tvAdapter.setChannels((ArrayList<TreeNode>) results.values);

                tvListView.clearChoices();
                categoryAdapter.selectedLabel = selectedCategory;

                // With no matches, the label quotes the query, e.g. the no_search_results text
                // followed by "xyz" in quotes.
                if (results.count == 0)
                {
                    labelNoSearchResults.setVisibility(View.VISIBLE);
                    labelNoSearchResults.setText(getString(R.string.no_search_results) + " \"" + searchInput.getText().toString() + "\"");
                    tvListView.clearChoices();
                    updateScrollState();
                }
                else
                {
                    labelNoSearchResults.setVisibility(View.GONE);
                    updateScrollState();
                }
            }
        };
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetRadioControllerVisibilityChanged(BooleanHolder data)
    {
        updateScrollState();
    }


    /**
     * Event handler on parental control lock state change
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParentalControlLockStateChanged(IntHolder data)
    {
        // Ignored when the fragment is detached or no adapter exists yet; rows are redrawn for any
        // other value.
        if (tvAdapter != null && getActivity() != null && isAdded())
        {
            tvAdapter.notifyDataSetChanged();
            // 4 shows MainActivity's pending item, and 5 plays pendingChannel, the channel
            // playChannel held back with startConnection(5). Other values do nothing more.
            switch (data.getValue())
            {
                case 4:
                    ((MainActivity)getActivity()).showPendingItem();
                    break;
                case 5:
                    playbackManager.playWithCheck(pendingChannel, 0, false, false);
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.searchInputCancel)
    public void onSearchInputCancel()
    {
        // This handler resets the search state itself, because clearing the text reaches
        // onTextChanged only while the box has focus: it puts all channels back in the adapter and
        // sets searching to false.
        searchInputCancel.setVisibility(View.GONE);
        labelNoSearchResults.setVisibility(View.GONE);
        searchInput.setText("");
        tvAdapter.setChannels(channels);
        searching = false;
        updateScrollState();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Filtering runs only when there are channels. publishResults updates the rows later, on
        // the UI thread.
        if(channels.size() > 0)
            getFilter().filter(s.toString());

        if(s.length() > 0)
        {
            searching = true;
            searchInputCancel.setVisibility(View.VISIBLE);
        }
        else
        {
            // The reset happens only while the cancel icon is showing, so a cleared search is
            // undone once.
            if(s.length() == 0 && searchInputCancel.getVisibility() == View.VISIBLE)
            {
                searching = false;
                searchInputCancel.setVisibility(View.GONE);
                labelNoSearchResults.setVisibility(View.GONE);
                tvAdapter.setChannels(channels);
            }
        }
    }


    @OnTouch(R.id.tvListView)
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Touches are swallowed while the category list is animating or expanded
        boolean consumed    = true;

        // With no animation yet, the list has never been opened, so touches pass through.
        if(categoryAnimation != null)
        {
            if(categoryAnimation.hasEnded())
            {
                if (filterCategoriesListLayout.getLayoutParams().height > 0)
                {
                    // Only ACTION_DOWN starts closing the list. The rest of that gesture is still
                    // consumed, so tapping the channel list while categories are open only closes
                    // them.
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        categoryAnimation   = new ExpandAnimation(filterCategoriesListLayout, collapsedHeight, false);
                        categoryAnimation.setDuration(200);
                        filterCategoriesButton.setSelected(filterCategoriesButton.isSelected() ? false : true);
                        filterCategoriesListLayout.startAnimation(categoryAnimation);
                    }
                }
                else
                    consumed    = false;
            }
        }
        else
            consumed    = false;

        return consumed;
    }


    @OnItemClick(R.id.tvListView)
    public void onTvListItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes whichever list the adapter shows: filteredChannels while searching,
        // channels otherwise. A click only selects the channel; it does not start playback.
        selectedChannel    = searching ? filteredChannels.get(position) : channels.get(position);

        tvListView.setItemChecked(position, true);
        tvAdapter.notifyDataSetChanged();

        ((MainActivity)getActivity()).updateEpgDetails(selectedChannel);
    }
}
