/*
 * Runs the main screen: it loads the root category node page by page and, on the first page, turns
 * each child with a known service_type into a tab with a main fragment and an optional detail
 * fragment. setupTabs keeps categoryNode.children, mainFragments, detailFragments and the tabs at
 * matching indexes, and currentTabIndex points into all of them. A tab switch removes the current
 * fragments and shows the new ones, as one pane on phones and two on tablets. A product details
 * view can be laid over the tab host, with a history stack, paged recommendations and an actions
 * popup.
 */
package com.zalbevo.cubigo.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.adapters.CustomGridAdapter;
import com.zalbevo.cubigo.adapters.TvAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.fragments.CustomFragment;
import com.zalbevo.cubigo.fragments.EpgDetailsFragment;
import com.zalbevo.cubigo.fragments.NpvrDetailsFragment;
import com.zalbevo.cubigo.fragments.NpvrFragment;
import com.zalbevo.cubigo.fragments.RadioDetailsFragment;
import com.zalbevo.cubigo.fragments.RadioFragment;
import com.zalbevo.cubigo.fragments.RemoteControlFragment;
import com.zalbevo.cubigo.fragments.SettingsDetailsFragment;
import com.zalbevo.cubigo.fragments.SettingsFragment;
import com.zalbevo.cubigo.fragments.TvFragment;
import com.zalbevo.cubigo.fragments.VodFragment;
import com.zalbevo.cubigo.misc.CustomTabHost;
import com.zalbevo.cubigo.misc.MenuEntry;
import com.zalbevo.cubigo.npvr.NetworkPvrListener;
import com.zalbevo.cubigo.ui.CustomScrollView;
import com.zalbevo.cubigo.ui.TwoWayAbsListView;
import com.zalbevo.cubigo.ui.TwoWayAdapterView;
import com.zalbevo.cubigo.ui.TwoWayGridView;
import com.zalbevo.cubigo.ui.PopupMenuItem;
import com.zalbevo.cubigo.ui.ItemPopupWindow;
import com.zalbevo.cubigo.utils.ContentHelper;
import com.zalbevo.cubiplayer.CubiPlayer;
import com.zalbevo.cubiplayer.FragmentTrailerPlayer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectHorizontalScrollView;

import unnamed.Refreshable;
import unnamed.PagedList;
import unnamed.PagedListener;
import unnamed.TreeNode;
import unnamed.CatchupEvent;
import unnamed.EpgListener;
import unnamed.EpgCallback;
import unnamed.ErrorEvent;
import unnamed.BooleanHolder;
import unnamed.IntHolder;
import unnamed.PlayerRequest;
import unnamed.PlayerClosedEvent;
import unnamed.TrailerRemoveEvent;
import unnamed.RemoteControlStateEvent;
import unnamed.PlayerListener;
import unnamed.LifecycleListener;
import unnamed.RemoteControlListener;
import unnamed.RemoteControlClient;
import unnamed.Logger;

public class MainActivity extends BaseActivity implements View.OnTouchListener, TabHost.OnTabChangeListener, Refreshable, TvAdapter.EpgSelectionListener, TvAdapter.TvPlayListener, NpvrFragment.NpvrFragmentCallbacks, SettingsFragment.OnDetailsChangedListener, SettingsFragment.OnDetailsRequestListener, VodFragment.ProductSelectionListener, NetworkPvrListener, PlayerListener, LifecycleListener {
    /**
     * CustomTabHost supplies visibleTabCount, columnCount and tabSize, which computeTabSizes reads
     * to size the tabs; the TabWidget children are the tab views that styleTabs sizes, tags and
     * wires to onTouch.
     */
    @Bind(R.id.tab_host)
    CustomTabHost tabHost;

    /**
     * Only read in onSaveInstanceState, which stores its scroll offsets together with the current
     * tab tag.
     */
    @Bind(R.id.horizontalScroll)
    EdgeEffectHorizontalScrollView tabsHorizontalScrollView;

    /**
     * The product_details_* views live in the product_details_tablet_ui layout, not in
     * main_activity. bindProductDetailsView adds that layout to tabHost and then calls
     * ButterKnife.bind again, so these fields point at the overlay that was inflated most
     * recently.
     */
    @Bind(R.id.product_details_title)
    TextView productDetailsTitle;

    @Bind(R.id.product_details_description)
    TextView productDetailsDescription;

    @Bind(R.id.product_details_price)
    TextView productDetailsPrice;

    @Bind(R.id.search_edit_text)
    EditText searchEditText;

    @Bind(R.id.search_button)
    Button searchButton;

    @Bind(R.id.close_search_view_button)
    Button closeSearchView;

    @Bind(R.id.product_details_cover)
    ImageView productDetailsCover;

    @Bind(R.id.product_details_director)
    TextView productDetailsDirector;

    @Bind(R.id.product_details_screenplay)
    TextView productDetailsScreenplay;

    @Bind(R.id.product_details_country_year)
    TextView productDetailsCountryYear;

    @Bind(R.id.product_details_duration)
    TextView productDetailsDuration;

    @Bind(R.id.product_details_cast)
    TextView productDetailsCast;

    @Bind(R.id.product_details_age_rating)
    TextView productDetailsAgeRating;

    @Bind(R.id.product_details_rating)
    ImageView productDetailsRating;

    /**
     * Its tag holds the shown product id as an Integer, set in bindProductDetailsView;
     * recommendationsScrollListener reads the tag to decide whether another page may be requested
     * for that product.
     */
    @Bind(R.id.product_details_recommended)
    TwoWayGridView productDetailsRecommended;

    @Bind(R.id.product_details_recommended_label)
    TextView productDetailsRecommendedLabel;

    @Bind(R.id.product_details_recommended_spinner)
    ProgressBar productDetailsRecommendationsSpinner;

    @Bind(R.id.product_details_fb_share_button)
    ShareButton fbShareButton;

    /**
     * Shown while fetchProductDetails runs with the menu requested; setActionsSpinnerVisible shows
     * either this spinner or the showActions button, never both.
     */
    @Bind (R.id.product_details_actions_spinner)
    ProgressBar productDetailsActionsSpinner;

    /**
     * Tapping it stores the button as actionsAnchorView, tags it with the product id and starts
     * fetchProductDetails with the popup requested.
     */
    @Bind (R.id.product_details_show_actions)
    ImageView showActions;

    @Bind(R.id.product_details_scroll_view)
    CustomScrollView productDetailsScrollView;

    /**
     * Visible from onCreate until the first category page arrives, and hidden by errorEncountered
     * when an error dialog opens, so a failed load does not leave the spinner spinning.
     */
    @Bind(R.id.loading_progress_bar)
    ProgressBar mainScreenSpinner;

    /**
     * setRadioToolbarVisible pads its bottom by the radio toolbar height while the toolbar shows,
     * so the fragments end above the toolbar rather than under it.
     */
    @Bind(R.id.fragments_container)
    RelativeLayout fragmentsContainer;

    /**
     * Hidden by setupRadioToolbar and made visible by the player callbacks (onItemChanged,
     * onPrepared, onPaused, onStopped) through setRadioToolbarVisible.
     */
    @Bind(R.id.radio_internet_toolbar)
    RelativeLayout internetRadioToolbar;

    @Bind(R.id.radio_stop_button)
    Button internetRadioControllerDismissButton;

    @Bind(R.id.radio_play_pause_stop_button)
    Button internetRadioPlayStopButton;

    @Bind(R.id.radio_spinner)
    ProgressBar internetRadioProgressSpinner;

    @Bind(R.id.radio_currently_station_name_layout)
    LinearLayout stationNameLayout;

    @Bind(R.id.radio_currently_playing_label)
    TextView internetRadioCurrentlyPlayingLabel;

    @Bind(R.id.radio_currently_playing_station_name)
    TextView internetRadioCurentlyPlayingStationName;

    /**
     * The view the actions popup is anchored to. Its tag carries the id of the product it was
     * tapped for, and fetchProductDetails only opens the popup when that tag still equals the
     * fetched item id.
     */
    private View actionsAnchorView;

    private DisplayMode displayMode;

    /**
     * Set by setupTabs or createTabFragments for the tv service type; a rebuild replaces it with
     * the new instance.
     */
    private TvFragment tvFragment;

    /**
     * The detail fragment of the internet radio tab; showRadioDetails passes the selected station
     * to it, and onTouch checks isAdded on it.
     */
    private RadioDetailsFragment radioDetailsFragment;

    private InputMethodManager inputMethodManager;

    private FragmentManager fragmentManager;

    /**
     * Shared transaction. attachFragments, onTabChanged and the rebuild path in categoryListener
     * begin it, and showTab adds its replace operations and commits it, so a fresh transaction has
     * to be begun before every showTab call.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * The product details overlay inside tabHost. It carries the tag "productDetails", which the
     * back handlers, tab handlers and showProductDetails look up with findViewWithTag to learn
     * whether the overlay is open.
     */
    private View productDetailsView;

    private View searchView;

    /**
     * Created on the first recommendations page for the current recommendationsNode and nulled
     * whenever a new product is shown, so each product gets an adapter over its own node's
     * children.
     */
    private CustomGridAdapter recommendationsAdapter;
    /**
     * Ids of products whose first recommendations page has not yet arrived. bindProductDetailsView
     * adds the id, categoryListener removes it, and recommendationsScrollListener requests no
     * extra page while the id is present.
     */
    private final Set<Integer> pendingRecommendationIds = new HashSet<>();

    /**
     * The tablet trailer fragment added by initializePlayer. removeTrailer removes it, the scroll
     * listeners move its container, and stopTrailer only leaves full screen.
     */
    private FragmentTrailerPlayer trailerPlayer;

    /**
     * Root of the tab tree, loaded with a page size of 20 in onCreate. Its children hold the name,
     * service_type and user_labels attributes that each tab is built from.
     */
    private TreeNode categoryNode;
    /**
     * Channel and title from onEpgSelected, kept while the PIN check runs so that showPendingItem
     * can show them afterwards.
     */
    private TreeNode pendingNode;
    private String pendingTitle;
    /**
     * Stack of products shown in the details overlay, with the last element on screen.
     * closeProductDetails pops it, and recommendation clicks push onto it. That path removes the
     * oldest entry once the size exceeds 10, so it grows to at most 11 entries: a size of 11 drops
     * to 10 and the add brings it back to 11.
     */
    private ArrayList<TreeNode> productHistory = new ArrayList<>();
    /**
     * The npvr category child. createTabFragments passes it to npvrFolderManager.loadFolders, so a
     * rebuild uses the node recorded by setupTabs or by the tag matching in categoryListener.
     */
    private TreeNode npvrNode = null;
    private EpgDetailsFragment epgDetailsFragment = null;
    private NpvrDetailsFragment npvrDetailsFragment = null;
    private SettingsDetailsFragment settingsDetailsFragment = null;
    /**
     * Parallel lists indexed by tab position. A detail entry is null for tabs without details,
     * such as vod and remote control, and showTab and attachFragments test that null to pick one
     * pane or two.
     */
    private ArrayList<Fragment> mainFragments = new ArrayList<>();
    private ArrayList<Fragment> detailFragments = new ArrayList<>();
    /**
     * Computed by computeTabSizes and applied to each tab view by styleTabs, so the sizes must be
     * computed before styleTabs runs.
     */
    private int tabWidth = 0;
    private int tabHeight = 0;
    /**
     * Lets only one error dialog open at a time. It is set when showErrorDialog or
     * errorEncountered opens a dialog and cleared by that dialog's OK button or by cancelling it.
     */
    private Boolean dialogShowing = false;
    private boolean tvListResetPending;
    /**
     * Stays -1 until onTabChanged runs for the first time. That first call begins its own
     * transaction instead of removing fragments from a previous tab.
     */
    private int currentTabIndex = -1;
    private DateTime lastRefreshTime = null;
    private ArrayList<TabSpec> tabSpecs = new ArrayList<>();
    /**
     * Set from outside through setTouchBlocked. While true, onTouch consumes tab touches and
     * product and recommendation selections are ignored.
     */
    private Boolean touchBlocked = false;
    /**
     * Set by the slide and fade animation listeners for the duration of each animation;
     * onProductSelected ignores selections while it is true, so a second overlay cannot start
     * during a transition.
     */
    private Boolean animationRunning = false;
    /**
     * Paged child list of the product currently in the overlay, created with a page size of 15 in
     * bindProductDetailsView. Its pages reach categoryListener, and the first page is requested
     * when a slide animation ends.
     */
    private TreeNode recommendationsNode = null;
    /**
     * Cleared or set through setRadioListResetPending; onTouch sets it on every tab tap and clears
     * it again when the radio detail pane is already on screen on a tablet.
     */
    private boolean radioListResetPending;

    private TwoWayAbsListView.OnScrollStateListener recommendationsScrollListener = new TwoWayAbsListView.OnScrollStateListener() {
        @Override
        public void onScrollStateChanged(TwoWayAbsListView absListView, int state) {
        }

        @Override
        public void onScroll(TwoWayAbsListView absListView, int firstItem, int visibleItem, int totalItems) {
            // The list tag is the product id set in bindProductDetailsView. With 20 items, a first
            // visible index of 15 and 4 visible, 20 - 19 = 1 item is left, which is within 2, so a
            // page may be requested.
            Object tag = absListView.getTag();
            // Fetch the next page of recommendations when close to the end of the list.
            if((totalItems - (firstItem + visibleItem)) <= 2 && tag != null) {
                Integer nodeId = (Integer) tag;
                Logger.debug("NODE CHECKING : " + nodeId);
                // No request is made once the node reports complete, or while its first page is
                // still pending, which stops scroll events from piling up requests before the
                // first page arrives.
                if(recommendationsNode != null && !recommendationsNode.isComplete() && !pendingRecommendationIds.contains(nodeId)) {
                    Logger.debug("NODE Fetching new page for: " + nodeId);
                    recommendationsNode.loadNextPage();
                }
            }
        }

    };

    /**
     * Receives pages for both categoryNode and recommendationsNode, telling the two apart by
     * reference.
     */
    private PagedListener categoryListener = new PagedListener() {
        @Override
        public void onStateChanged(PagedList node) {

        }

        @Override
        public void onPageLoaded(PagedList node, final ArrayList<TreeNode> newChildList) {
            // Root category page: the tab bar is built or rebuilt, but only if the page has at
            // least one child, so computeTabSizes never divides by a child count of zero here.
            if(node == categoryNode) {
                layoutMetrics.measureLayout();
                mainScreenSpinner.setVisibility(View.GONE);
                if (categoryNode.children.size() > 0) {
                    // An empty tabSpecs means no tab exists yet, so the full setupTabs path runs;
                    // otherwise the bar is rebuilt from the reloaded children.
                    if(tabSpecs.isEmpty()) {
                        initTabHost();
                        computeTabSizes();
                        setupTabs();
                        // Hides the keyboard and sets SOFT_INPUT_ADJUST_NOTHING so the window is
                        // no longer resized when the soft keyboard appears.
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    } else {
                        // Rebuild: both fragment lists are emptied and filled again in child order
                        // by createTabFragments, while a child whose lowercased name matches the
                        // tag of an existing spec reuses that TabSpec instead of getting a new
                        // one.
                        ArrayList<TabSpec> specs = new ArrayList<>();
                        mainFragments.clear();
                        detailFragments.clear();
                        // TabHost.setup has to run before addTab when the host is used outside a
                        // TabActivity.
                        tabHost.setup();
                        ArrayList<Map<String, Object>> tvLabels = null;
                        ArrayList<Map<String, Object>> radioLabels = null;
                        for(TreeNode child : categoryNode.children) {
                            Boolean found = false;
                            // Names are compared in lower case on both sides, so "TV" and "tv"
                            // match the same spec. A new spec built below gets the lowercased name
                            // as its tag.
                            String tag = child.getAttribute("name").toString().toLowerCase();
                            String type = child.getAttribute("service_type").toString();
                            for(TabSpec spec : tabSpecs) {
                                if(tag.equals(spec.getTag().toLowerCase())) {
                                    specs.add(spec);
                                    found = true;
                                    // tvLabels and radioLabels are only assigned when a child
                                    // matches an existing spec, and they keep their value for
                                    // later children, since they are declared outside the loop.
                                    switch (tag) {
                                        case "npvr":
                                            npvrNode = child;
                                            break;
                                        case "tv":
                                            tvLabels = child.getAttributeList("user_labels");
                                            break;
                                        case "radio":
                                            radioLabels = child.getAttributeList("user_labels");
                                            break;
                                    }
                                    break;
                                }
                            }
                            // A child with no matching spec gets a new one. Its content factory
                            // returns the shared tab_fragment_container, so every tab shows the
                            // same view and the fragments decide what is visible.
                            if(!found) {
                                TabSpec spec = tabHost.newTabSpec(tag);
                                Drawable icon = getTabIcon(type);
                                spec.setIndicator(child.getAttribute("name").toString(), icon);
                                spec.setContent(new TabHost.TabContentFactory() {
                                    @Override
                                    public View createTabContent(String s) {
                                        return findViewById(R.id.tab_fragment_container);
                                    }
                                });
                                specs.add(spec);
                            }
                            // Fragments are recreated for every child, even when its TabSpec was
                            // reused, so references to the old fragments are dropped.
                            createTabFragments(child, tvLabels, radioLabels);
                        }
                        // Sizes are computed before the tabs are added, and styleTabs applies them
                        // afterwards.
                        computeTabSizes();
                        for(TabSpec spec : specs) {
                            tabHost.addTab(spec);
                        }
                        tabSpecs = specs;
                        styleTabs();
                        tabHost.setVisibility(View.VISIBLE);
                        tabHost.setCurrentTab(0);
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        // If a tab was already selected, a fresh transaction is begun and the same
                        // index is shown again with forward animations, since the new fragment
                        // instances are not yet attached.
                        if(currentTabIndex > -1) {
                            fragmentManager = getSupportFragmentManager();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            showTab(currentTabIndex, false, false, false);
                        }
                        tabHost.getTabWidget().focusCurrentTab(0);
                    }
                }
            } else if (node == recommendationsNode) {
                // Pads the description so that it reaches at least the visible height of the
                // scroll view. With bottom 600, margin 40 and height 900, 640 < 900 gives a
                // bottomMargin of 260, and 600 + 40 + 260 = 900.
                if (layoutMetrics.isTablet) {
                    int bottom = productDetailsDescription.getBottom();
                    int margin = (int) getResources().getDimension(R.dimen.product_details_recommended_top_margin);
                    int height = productDetailsScrollView.getMeasuredHeight();
                    if ((bottom + margin) < height) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productDetailsDescription.getLayoutParams();
                        params.bottomMargin = (height - (bottom + margin));
                        productDetailsDescription.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productDetailsDescription.getLayoutParams();
                        params.bottomMargin = 0;
                        productDetailsDescription.setLayoutParams(params);
                    }
                }
                // The adapter wraps recommendationsNode.children itself, so later pages appended
                // to that list show up after notifyDataSetChanged without creating a new adapter.
                if (recommendationsAdapter == null) {
                    recommendationsAdapter = new CustomGridAdapter(MainActivity.this, R.layout.item_cell, recommendationsNode.children, 0);
                    productDetailsRecommended.setAdapter(recommendationsAdapter);
                    productDetailsRecommended.setOnScrollListener(recommendationsScrollListener);
                }
                recommendationsAdapter.notifyDataSetChanged();
                productDetailsRecommendationsSpinner.setVisibility(View.INVISIBLE);
                // The label stays invisible for a product with no recommendations, since
                // bindProductDetailsView hid it.
                if (recommendationsNode.children.size() > 0) {
                    productDetailsRecommendedLabel.setVisibility(View.VISIBLE);
                }
                // Removing the id here lets recommendationsScrollListener request further pages.
                // The id attribute must be numeric, or Integer.parseInt throws.
                Integer nodeId = Integer.parseInt(((TreeNode)node).getAttribute("id").toString());
                if(pendingRecommendationIds.contains(nodeId)) {
                    pendingRecommendationIds.remove(nodeId);
                }
            }
        }
    };

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Pauses productPlayer while the phone rings or a call is off hook and resumes it when
            // the line is idle again; onCreate registers this listener and onDestroy unregisters
            // it.
            if(state == TelephonyManager.CALL_STATE_RINGING) {
                productPlayer.pause();
            } else if(state == TelephonyManager.CALL_STATE_IDLE) {
                productPlayer.resume();
            } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                productPlayer.pause();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    private TwoWayAdapterView.OnItemClickListener recommendationClickListener = new TwoWayAdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
            Logger.debug("SELECTED RECOMMENDATION");
            // Ignored while touches are blocked or before any recommendation has loaded.
            if (recommendationsNode != null && recommendationsNode.children.size() > 0 && !touchBlocked) {
                // Drops the oldest entry before adding, which caps this path's history at 11
                // entries.
                if (productHistory.size() > 10) {
                    productHistory.remove(0);
                }
                TreeNode item = recommendationsNode.children.get(position);
                Logger.debug("POSITION: " + position);
                productHistory.add(item);
                // Nulling the node and adapter makes bindProductDetailsView start fresh for the
                // chosen product. showProductDetails with animateIn false slides the old overlay
                // out to the left and the new one in from the right.
                recommendationsNode = null;
                recommendationsAdapter = null;
                showProductDetails(productHistory.get(productHistory.size() - 1), false);
            }
        }
    };


    private ItemPopupWindow actionsPopup;

    private RemoteControlListener remoteControlListener = new RemoteControlListener() {
        @Override
        public void onConnectionChanged(boolean active) {
        }

        @Override
        public void onPositionChanged(Map<String, Object> product, int position) {
            // A product id equal to "..." is skipped, since ContentHelper.getString yields that
            // value as its placeholder. Otherwise the position is stored under the numeric id as a
            // string and saved at once.
            String id = ContentHelper.getString(product, "id");
            if(!id.equals("...")) {
                Integer idInt = Integer.valueOf(id);
                appConfig.vodBookmarks.put(idInt, String.valueOf(position));
                appConfig.saveUserSettings();
            }
            // The item arrives on an OkHttp thread; a PIN dialog and the player need the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Plays the reported product locally from the reported position, wrapping the
                    // raw map in a new TreeNode without parent or listener.
                    playbackManager.playWithCheck(new TreeNode(null, product, 0, null), position, true, false);
                }
            });
        }

        @Override
        public void onPlaybackStopped() {
        }

        @Override
        public void onPlaybackStarted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finds the remote control tab by scanning the service_type of the category
                    // children, which relies on the children matching the tab indexes. Nothing
                    // happens if no such tab exists.
                    int remoteControlTabIndex = -1;
                    for(int i = 0; i < categoryNode.children.size(); i++) {
                        if(ContentHelper.getString(categoryNode.children.get(i), "service_type").toLowerCase().equals("remote control")) {
                            remoteControlTabIndex = i;
                            break;
                        }
                    }
                    if(remoteControlTabIndex >= 0) {
                        tabHost.setCurrentTab(remoteControlTabIndex);
                    }
                }
            });
        }
    };

    /**
     * Maps a lowercased service_type to a tab icon; getTabIcon falls back to the vod icon for any
     * type not listed.
     */
    private Map<String, Integer> tabIconResources = new HashMap<>();

    private ArrayList<MenuEntry> menuItems = new ArrayList<>();

    /**
     * Filled in onCreate, before any tab is built.
     */
    private void registerTabIcons() {
        tabIconResources.put("vod", R.drawable.vod);
        tabIconResources.put("settings", R.drawable.settings_selector);
        tabIconResources.put("internet radio", R.drawable.internet_radio_selector);
        tabIconResources.put("remote control", R.drawable.remote_control);
        tabIconResources.put("tv", R.drawable.tv);
        tabIconResources.put("npvr", R.drawable.npvr);
    }

    /**
     * Registers this activity as the tab change listener, so onTabChanged fires from the first tab
     * added onward.
     */
    private void initTabHost() {
        tabHost.setVisibility(View.VISIBLE);
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * First build of the tab bar. Only children with a known service_type get a tab and fragments;
     * any other child is skipped entirely and removed from categoryNode.children.
     */
    private void setupTabs() {
        tabHost.setup();
        //Creating tab menu.
        if (categoryNode.children.size() > 0) {
            // Reset first, so that npvrEnabled is true only if the loop below meets an npvr child.
            appConfig.npvrEnabled = false;
            for (int i = 0; i < categoryNode.children.size(); i++) {
                TreeNode child = categoryNode.children.get(i);
                TabSpec spec;
                String name = child.getAttribute("name").toString();
                String type = child.getAttribute("service_type").toString();
                // The spec tag is the name as given, without lower-casing; onTabChanged
                // lower-cases it before calling findTabIndex.
                spec = tabHost.newTabSpec(name);
                spec.setIndicator(name, getTabIcon(type));
                spec.setContent(new TabHost.TabContentFactory() { // Each tab has the same view assigned, so only selected fragment will be visible.
                    @Override
                    public View createTabContent(String s) {
                        return findViewById(R.id.tab_fragment_container);
                    }
                });
                CustomFragment mainFragmentToAdd = null;
                CustomFragment detailFragmentToAdd = null;
                // user_labels feeds the TV categories and the radio extra categories; the radio
                // case tolerates null labels, while the TV case passes them on as they are.
                ArrayList<Map<String, Object>> labels = child.getAttributeList("user_labels");

                // service_type is matched in lower case; a type not listed leaves both fragments
                // null, so that child gets no tab.
                switch (type.toLowerCase()) {
                    case "vod":
                        mainFragmentToAdd = new VodFragment();
                        break;
                    case "tv":
                        mainFragmentToAdd = new TvFragment();
                        ((TvFragment) mainFragmentToAdd).setCategories(labels);
                        detailFragmentToAdd = new EpgDetailsFragment();
                        tvFragment = (TvFragment) mainFragmentToAdd;
                        epgDetailsFragment = (EpgDetailsFragment) detailFragmentToAdd;
                        // The EPG scheduler gets the details fragment both as its callback and as
                        // an added listener.
                        epgScheduler.setCallback((EpgCallback) epgDetailsFragment);
                        epgScheduler.addListener((EpgListener) epgDetailsFragment);
                        break;
                    case "internet radio":
                        mainFragmentToAdd = new RadioFragment();
                        if (labels != null) {
                            ((RadioFragment) mainFragmentToAdd).setExtraCategories(labels);
                        }
                        detailFragmentToAdd = new RadioDetailsFragment();
                        radioDetailsFragment = (RadioDetailsFragment) detailFragmentToAdd;
                        break;
                    case "remote control":
                        mainFragmentToAdd = new RemoteControlFragment();
                        // Besides creating the fragment, hands the remote control fragment and
                        // remoteControlListener to remoteControlClient. onDestroy removes remoteControlListener again.
                        remoteControlClient.addListener((RemoteControlFragment) mainFragmentToAdd);
                        remoteControlClient.addListener(remoteControlListener);
                        break;
                    case "npvr":
                        mainFragmentToAdd = new NpvrFragment();
                        detailFragmentToAdd = new NpvrDetailsFragment();
                        npvrDetailsFragment = (NpvrDetailsFragment) detailFragmentToAdd;
                        // An npvr tab also registers this activity with pvrManager, records
                        // npvrNode, and activates and refreshes npvrFolderManager for that node.
                        pvrManager.addListener(this);
                        npvrNode = child;
                        appConfig.npvrEnabled = true;
                        npvrFolderManager.scheduleRefresh();
                        npvrFolderManager.loadFolders(npvrNode, true);
                        break;
                    case "settings":
                        mainFragmentToAdd = new SettingsFragment();
                        settingsDetailsFragment = new SettingsDetailsFragment();
                        detailFragmentToAdd = settingsDetailsFragment;
                        break;
                }
                // A fragment pair and a spec are added together, which keeps mainFragments,
                // detailFragments, tabSpecs and the tabs at the same length. A vod or remote
                // control tab stores a null detail fragment.
                if (mainFragmentToAdd != null) {
                    mainFragments.add(mainFragmentToAdd);
                    detailFragments.add(detailFragmentToAdd);
                    tabHost.addTab(spec);
                    tabSpecs.add(spec);
                } else {
                    // A child without a tab leaves the list, so the children stay aligned with
                    // the tabs and fragments.
                    categoryNode.children.remove(i--);
                }
            }
        }
        styleTabs();
    }

    /**
     * Slides a view in from the left edge over 300 ms. A TrailerRemoveEvent is posted as soon as
     * the animation is created, and animationRunning covers the time it runs.
     */
    private Animation slideInFromLeft() {
        Animation view = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f
        );
        view.setDuration(300);
        eventBus.post(new TrailerRemoveEvent());
        view.setInterpolator(new LinearInterpolator());
        view.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                animationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                animationRunning = true;
            }
        });
        return view;
    }

    /**
     * Slides a view in from the right over 300 ms. When it ends, the first recommendations page of
     * the product now bound is requested, since bindProductDetailsView itself loads nothing.
     */
    private Animation slideInFromRight() {
        Animation view = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f
        );
        view.setDuration(300);
        eventBus.post(new TrailerRemoveEvent());
        view.setInterpolator(new LinearInterpolator());
        view.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                animationRunning = false;
                if (recommendationsNode != null) {
                    recommendationsNode.loadNextPage();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                animationRunning = true;
            }
        });
        return view;
    }

    /**
     * Slides a view out to the left over 300 ms, posting a TrailerRemoveEvent on creation; it
     * requests no recommendations when it ends.
     */
    private Animation slideOutToLeft() {
        Animation view = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f
        );
        view.setDuration(300);
        eventBus.post(new TrailerRemoveEvent());
        view.setInterpolator(new LinearInterpolator());
        view.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                animationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                animationRunning = true;
            }
        });
        return view;
    }

    /**
     * Slides a view out to the right over 300 ms. Like slideInFromRight, it requests the next
     * recommendations page when it ends, reading whatever recommendationsNode holds at that
     * moment.
     */
    private Animation slideOutToRight() {
        Animation view = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f
        );
        view.setDuration(300);
        eventBus.post(new TrailerRemoveEvent());
        view.setInterpolator(new LinearInterpolator());
        view.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                animationRunning = false;
                if (recommendationsNode != null) {
                    recommendationsNode.loadNextPage();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                animationRunning = true;
            }
        });
        return view;
    }

    /**
     * Fades the overlay out when the tab changes, and dismisses an open actions popup once the
     * fade ends.
     */
    private Animation fadeOut() {
        Animation view = new AlphaAnimation(1, 0);
        view.setDuration(300);
        view.setInterpolator(new LinearInterpolator());
        view.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                animationRunning = false;
                if (actionsPopup != null && actionsPopup.isPopupShowing()) {
                    actionsPopup.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                animationRunning = true;
            }
        });
        return view;
    }

    /**
     * Moves the search view up out of sight over 200 ms and hides the keyboard when it starts. It
     * leaves animationRunning untouched.
     */
    private Animation slideOutUp() {
        Animation view = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f
        );
        view.setDuration(200);
        view.setInterpolator(new AccelerateInterpolator());
        view.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        return view;
    }

    /**
     * Tablet back order: close the product overlay, then the search view, then let a VOD fragment
     * move up one level, and otherwise defer to the default handling.
     */
    private void handleBackTablet() {
        if (mainFragments == null || detailFragments == null || mainFragments.isEmpty() || detailFragments.isEmpty()) {
            super.onBackPressed();
        } else {
            // When the lists are non-empty, currentTabIndex must already hold a valid tab index.
            Fragment mainFragment = mainFragments.get(currentTabIndex);
            if (tabHost.findViewWithTag("productDetails") != null) {
                closeProductDetails();
            } else if (tabHost.findViewWithTag("searchView") != null) {
                searchView.setAnimation(slideOutUp());
                tabHost.removeView(searchView);
            }else if (mainFragment != null && mainFragment instanceof VodFragment) {
                if(!((VodFragment)mainFragment).navigateUp()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Same order as handleBackTablet, with one extra step for phones: if the current tab's detail
     * fragment is attached, back returns to the main fragment instead of leaving.
     */
    private void handleBackPhone() {
        if (mainFragments == null || detailFragments == null || mainFragments.isEmpty() || detailFragments.isEmpty()) {
            super.onBackPressed();
        } else {
            Fragment mainFragment = mainFragments.get(currentTabIndex);
            Fragment detailFragment = detailFragments.get(currentTabIndex);

            if (tabHost.findViewWithTag("productDetails") != null) {
                closeProductDetails();
            } else if (tabHost.findViewWithTag("searchView") != null) {
                searchView.setAnimation(slideOutUp());
                tabHost.removeView(searchView);
            } else if(mainFragment != null && mainFragment instanceof VodFragment) {
                if (!((VodFragment) mainFragment).navigateUp()) {
                    super.onBackPressed();
                }
            } else if (currentTabIndex > -1) {
                Fragment fragment = detailFragments.get(currentTabIndex);
                if (fragment != null && fragment.isAdded()) { // Details are shown, go back to the main fragment.
                    showMainScreen();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Pops the product on screen. If an earlier product remains, it is shown again and slides in
     * from the left; otherwise the overlay slides out to the right and is removed.
     */
    private void closeProductDetails() {
        if (!productHistory.isEmpty()) {
            productHistory.remove(productHistory.size() - 1);
        }
        // Nulling the node and adapter forces a fresh recommendations load for the product that
        // reappears.
        if (!productHistory.isEmpty()) {
            recommendationsNode = null;
            recommendationsAdapter = null;
            showProductDetails(productHistory.get(productHistory.size() - 1), true);
        } else {
            tabHost.findViewWithTag("productDetails").setAnimation(slideOutToRight());
            tabHost.removeView(productDetailsView);
        }
    }

    /**
     * Only leaves full screen; the trailer fragment stays added until removeTrailer runs.
     */
    private void stopTrailer() {
        if(trailerPlayer != null && trailerPlayer.isAdded() && trailerPlayer.isFullscreen()) {
            trailerPlayer.exitFullscreen();
        }
    }

    /**
     * Registers this activity as the productPlayer listener and starts with the toolbar, the
     * dismiss button, the spinner and the labels hidden until a player callback shows them.
     */
    private void setupRadioToolbar() {
        productPlayer.setListener(this);
        internetRadioToolbar.setVisibility(View.GONE);
        internetRadioControllerDismissButton.setVisibility(View.GONE);
        internetRadioControllerDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productPlayer.dismiss();
            }
        });
        internetRadioProgressSpinner.setVisibility(View.GONE);
        internetRadioPlayStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productPlayer.togglePlayback();
            }
        });
        internetRadioCurrentlyPlayingLabel.setVisibility(View.INVISIBLE);
        internetRadioCurentlyPlayingStationName.setVisibility(View.INVISIBLE);
        if (!layoutMetrics.isTablet) {
            // Converts the pixel dimension to a scaled size. A value of 24 px at density 2.0 gives
            // setTextSize(12), which TextView takes as sp.
            internetRadioCurrentlyPlayingLabel.setTextSize((int) (getResources().getDimension(R.dimen.radio_currently_playing_label_text_size_phone) / layoutMetrics.density));
            stationNameLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Removes the current tab's fragments with the reverse, full-width animations and shows the
     * tab again with lastDetails true, so on a phone the detail fragment takes the single pane.
     */
    private void refreshCurrentTab() {
        attachFragments(true, true);
        showTab(currentTabIndex, true, true, true);
    }

    /**
     * Divides the screen width among the tabs. With a width of 1080 and 4 columns on a phone, 6
     * children give 270 px each, while 3 children give 1080 / 3 = 360 px. The children list must
     * not be empty when the count falls below the column limit.
     */
    private void computeTabSizes() {
        int numberOfItems;
        if (layoutMetrics.isTablet) {
            numberOfItems = tabHost.visibleTabCount;
        } else {
            numberOfItems = tabHost.columnCount;
        }
        if (categoryNode.children.size() >= numberOfItems) {
            tabWidth = layoutMetrics.screenWidth / numberOfItems;
        } else {
            tabWidth = layoutMetrics.screenWidth / categoryNode.children.size();
        }
        // Both branches read the same tabSize.
        if (layoutMetrics.isTablet) {
            tabHeight = tabHost.tabSize;
        } else {
            tabHeight = tabHost.tabSize;
        }
    }

    /**
     * Sets each tab view's size, colours and fonts and registers onTouch on it. The tab index is
     * stored as the view tag, which onTouch uses to find the category child behind the tap.
     */
    private void styleTabs() {
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            tabHost.getTabWidget().getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(tabWidth, tabHeight));
            tabHost.getTabWidget().getChildAt(i).setOnTouchListener(this);
            tabHost.getTabWidget().getChildAt(i).setTag(i);
            TextView title = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            title.setTextColor(getResources().getColorStateList(R.color.tab_selector_bg));
            title.setTextSize((int) (getResources().getDimension(layoutMetrics.isTablet ? R.dimen.menu_text_size : R.dimen.menu_text_size_phone) / layoutMetrics.density));
            title.setTypeface(null, Typeface.BOLD);
            ImageView icon = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
            icon.setLayoutParams(layoutMetrics.isTablet ?
                    new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.menu_icon_width), (int) getResources().getDimension(R.dimen.menu_icon_height)) :
                    new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.menu_icon_width_phone), (int) getResources().getDimension(R.dimen.menu_icon_height_phone)));
        }
    }

    /**
     * Adds replace operations for the given tab to fragmentTransaction and commits it. reverse
     * picks the left-to-right animations and force the full-width enter and exit variants;
     * lastDetails only matters on phones, where it shows the detail fragment instead of the main
     * one.
     */
    private void showTab(int index, Boolean lastDetails, Boolean reverse, Boolean force) {
        if(reverse) {
            if (force) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left_full, R.anim.slide_out_to_right_full, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
        // Tablets put a tab without details into the single container and a tab with details into
        // the two panes; phones always use the single container.
        if (mainFragments.get(index) != null) {
            if (layoutMetrics.isTablet) { // Tablet UI.
                if (detailFragments.get(index) == null) { // No details fragment defined for current tab.
                    fragmentTransaction.replace(R.id.only_fragment_container, mainFragments.get(index), "mainFragmentSingle");
                } else { // Tablets have 2 pane UI, for phone details are in separate view.
                    fragmentTransaction.replace(R.id.detail_fragment_container, detailFragments.get(index), "detailFragment");
                    fragmentTransaction.replace(R.id.main_fragment_container, mainFragments.get(index), "mainFragment");
                }
            } else { // Phone, all details go to single fragment container.
                if (lastDetails) {
                    fragmentTransaction.replace(R.id.only_fragment_container, detailFragments.get(index), "mainFragmentSingle");
                } else {
                    fragmentTransaction.replace(R.id.only_fragment_container, mainFragments.get(index), "mainFragmentSingle");
                }
            }
            // Hands the tab's category child to the main fragment, which relies on
            // categoryNode.children matching the fragment indexes.
            if(categoryNode.children.size() > 0) {
                TreeNode serviceItem = categoryNode.children.get(index);
                ((CustomFragment) mainFragments.get(index)).setContentNode(serviceItem);
            }
            // Not committed while the activity finishes; otherwise executePendingTransactions
            // applies the change at once, so the fragments are attached when this method returns.
            if (!isFinishing()) {
                fragmentTransaction.commit();
                fragmentManager.executePendingTransactions();
            }
        }
    }

    /**
     * A null value shows "..."; a null view is skipped.
     */
    private void setTextOrPlaceholder(TextView view, Object text) {
        if (view != null) {
            if (text != null) {
                view.setText(text.toString());
            } else {
                view.setText("...");
            }
        }
    }

    /**
     * Replaces the overlay with one for the given product. animateIn true is the backward
     * direction (the old overlay slides out right, the new one in from the left), and false the
     * forward direction.
     */
    private void showProductDetails(TreeNode item, Boolean animateIn) {
        if (tabHost.findViewWithTag("productDetails") != null) {
            if (animateIn) {
                tabHost.findViewWithTag("productDetails").setAnimation(slideOutToRight());
            } else {
                tabHost.findViewWithTag("productDetails").setAnimation(slideOutToLeft());
            }
            tabHost.removeView(productDetailsView);
            productDetailsView = null;
        }
        // Inflated from the application context without a parent and added to tabHost in
        // bindProductDetailsView, which must run before the product_details_* fields are used.
        productDetailsView = LayoutInflater.from(CubiGO.getAppContext()).inflate(R.layout.product_details_tablet_ui, null);
        productDetailsView.setTag("productDetails");
        if (animateIn) {
            productDetailsView.setAnimation(slideInFromLeft());
        } else {
            productDetailsView.setAnimation(slideInFromRight());
        }
        // Keeps the bottom of the overlay clear of a visible radio toolbar.
        if(internetRadioToolbar.getVisibility() == View.VISIBLE) {
            productDetailsView.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.radio_internet_toolbar_height));
        }
        bindProductDetailsView(item);
        productDetailsScrollView.setOnScrollChangedListener(new CustomScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
               if(trailerPlayer != null && trailerPlayer.isAdded() && !trailerPlayer.isFullscreen()) {
                   RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.tablet_player_trailer_container).getLayoutParams();
                   // Moves the trailer container by the scroll delta so it follows the preview
                   // image. Scrolling from y 100 to 160 gives oldy - y = -60, which moves both
                   // margins up by 60 px.
                   params.topMargin += (oldy - y);
                   params.bottomMargin += (oldy - y);
                   trailerPlayer.onParentScrolled(y);
                   findViewById(R.id.tablet_player_trailer_container).setLayoutParams(params);
               }
            }
        });
        populateProductDetails(item);
    }

    /**
     * Creates the fragment pair for one child during a rebuild. It follows the same type switch as
     * setupTabs, but takes the labels from the caller, adds no tab, and adds nothing for an
     * unknown type.
     */
    private void createTabFragments(TreeNode child, ArrayList<Map<String, Object>> tvLabels, ArrayList<Map<String, Object>> radioLabels) {
        CustomFragment mainFragmentToAdd = null;
        CustomFragment detailFragmentToAdd = null;
        String type = child.getAttribute("service_type").toString();
        switch (type.toLowerCase()) {
            case "vod":
                mainFragmentToAdd = new VodFragment();
                break;
            case "tv":
                mainFragmentToAdd = new TvFragment();
                ((TvFragment) mainFragmentToAdd).setCategories(tvLabels);
                detailFragmentToAdd = new EpgDetailsFragment();
                tvFragment = (TvFragment) mainFragmentToAdd;
                epgDetailsFragment = (EpgDetailsFragment) detailFragmentToAdd;
                epgScheduler.setCallback((EpgCallback) epgDetailsFragment);
                epgScheduler.addListener((EpgListener) epgDetailsFragment);
                break;
            case "internet radio":
                mainFragmentToAdd = new RadioFragment();
                if(radioLabels != null) {
                    ((RadioFragment)mainFragmentToAdd).setExtraCategories(radioLabels);
                }
                detailFragmentToAdd = new RadioDetailsFragment();
                radioDetailsFragment = (RadioDetailsFragment) detailFragmentToAdd;
                break;
            case "remote control":
                mainFragmentToAdd = new RemoteControlFragment();
                remoteControlClient.addListener((RemoteControlFragment) mainFragmentToAdd);
                remoteControlClient.addListener(remoteControlListener);
                break;
            case "npvr":
                mainFragmentToAdd = new NpvrFragment();
                detailFragmentToAdd = new NpvrDetailsFragment();
                npvrDetailsFragment = (NpvrDetailsFragment) detailFragmentToAdd;
                pvrManager.addListener(this);
                appConfig.npvrEnabled = true;
                npvrFolderManager.scheduleRefresh();
                // Loads the folders of the npvrNode already recorded, since this method does not
                // set npvrNode itself.
                npvrFolderManager.loadFolders(npvrNode, true);
                break;
            case "settings":
                mainFragmentToAdd = new SettingsFragment();
                settingsDetailsFragment = new SettingsDetailsFragment();
                detailFragmentToAdd = settingsDetailsFragment;
                break;
        }
        if (mainFragmentToAdd != null) {
            mainFragments.add(mainFragmentToAdd);
            detailFragments.add(detailFragmentToAdd);
        }
    }

    /**
     * Begins a new transaction on fragmentTransaction, sets its animations and queues removal of
     * the current tab's fragments, without committing. A showTab call must follow, since that is
     * what commits.
     */
    private void attachFragments(Boolean reverse, Boolean force) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if(reverse) {
            if (force) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left_full, R.anim.slide_out_to_right_full, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
        if (layoutMetrics.isTablet) { // Tablet UI.
            // On a tablet, a tab with details removes its fragments only when both of them are
            // attached.
            if (detailFragments.get(currentTabIndex) != null) {
                // On tablets the pair is handled together and only when both fragments report isAdded().
                if (mainFragments.get(currentTabIndex).isAdded() && detailFragments.get(currentTabIndex).isAdded()) {
                    fragmentTransaction.remove(detailFragments.get(currentTabIndex));
                    fragmentTransaction.remove(mainFragments.get(currentTabIndex));
                }
            } else {
                if (mainFragments.get(currentTabIndex).isAdded()) { // Tab which is open has no details.
                    fragmentTransaction.remove(mainFragments.get(currentTabIndex));
                }
            }
        } else { // Phone, all details go to single fragment container.
            // On a phone only one of the two is attached at a time, so each is removed on its own
            // if present.
            if(mainFragments.get(currentTabIndex) != null) {
                if (mainFragments.get(currentTabIndex).isAdded()) {
                    fragmentTransaction.remove(mainFragments.get(currentTabIndex));
                }
            }
            if(detailFragments.get(currentTabIndex) != null) {
                if (detailFragments.get(currentTabIndex).isAdded()) {
                    fragmentTransaction.remove(detailFragments.get(currentTabIndex));
                }

            }
        }
    }

    /**
     * Opens at most one dialog at a time and none while the activity finishes; dialogShowing is
     * cleared by OK or cancel.
     */
    private void showErrorDialog(String title, String content) {
        if (!dialogShowing) {
            if (!isFinishing()) {
                dialogShowing = true;
                // Built on CubiGO.getFirstContext, which onCreate sets to this activity.
                new AlertDialog.Builder(CubiGO.getFirstContext())
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialogShowing = false;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                }).show();
            }
        }
    }

    /**
     * Looks the type up in lower case; an unknown type gets the vod icon.
     */
    private Drawable getTabIcon(String type) {
        Integer key = tabIconResources.get(type.toLowerCase());
        if(key != null) {
            return getResources().getDrawable(key);
        }
        return getResources().getDrawable(R.drawable.vod);
    }

    /**
     * name must already be in lower case, since only the child name is lowered; returns -1 when no
     * child matches.
     */
    private int findTabIndex(String name) {
        for(int i = 0; i < categoryNode.children.size(); i++) {
            if(categoryNode.children.get(i).getAttribute("name").toString().toLowerCase().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The action numbers match the ids of the popup items: 0 and 1 get the resume icon, 2 and 3
     * the from-beginning icon, and 4 the preview icon.
     */
    private Drawable getActionIcon(int type) {
        int iconId;
        switch (type) {
            case 0:
            case 1:
                iconId = R.drawable.popup_resume;
                break;
            case 2:
            case 3:
                iconId = R.drawable.popup_from_beginning_selector_bg;
                break;
            case 4:
                iconId = R.drawable.popup_preview_selector_bg;
                break;
            default:
                iconId = 0;
                break;
        }
        return getResources().getDrawable(iconId);
    }

    /**
     * Posts to the UI thread so player callbacks can call it from any thread. It pads
     * fragmentsContainer by the toolbar height while the toolbar shows and removes the padding
     * when it hides.
     */
    private void setRadioToolbarVisible(boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    fragmentsContainer.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.radio_internet_toolbar_height));
                    internetRadioToolbar.setVisibility(View.VISIBLE);
                } else {
                    fragmentsContainer.setPadding(0, 0, 0, 0);
                    internetRadioToolbar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows either the spinner or the actions button, from any thread.
     */
    private void setActionsSpinnerVisible(boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                productDetailsActionsSpinner.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                showActions.setVisibility(!visible ? View.VISIBLE : View.INVISIBLE);
            }
        });

    }

    /**
     * addView must come before ButterKnife.bind, so that the product_details_* fields resolve to
     * views of the new overlay. The method also marks the product's recommendations as pending and
     * tags the grid with its id; the id must be numeric.
     */
    private void bindProductDetailsView(TreeNode item) {
        tabHost.addView(productDetailsView);
        ButterKnife.bind(this);
        productDetailsActionsSpinner.setVisibility(View.INVISIBLE);
        productDetailsRecommendationsSpinner.setVisibility(View.VISIBLE);
        productDetailsRecommendedLabel.setVisibility(View.INVISIBLE);
        pendingRecommendationIds.add(Integer.parseInt(item.getAttribute("id").toString()));
        productDetailsRecommended.setTag(Integer.parseInt(item.getAttribute("id").toString()));
        productDetailsRecommended.setOnItemClickListener(recommendationClickListener);
        recommendationsAdapter = null;
        // A new paged node with a page size of 15 that reports to categoryListener. Its first page
        // is requested by slideInFromRight or slideOutToRight when the animation ends.
        recommendationsNode = new TreeNode(item, 15, categoryListener);
        productDetailsRating.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the overlay from the node's attributes. It runs again when fetchProductDetails brings
     * the full item, so every setter here must work on a view that is already filled.
     */
    private void populateProductDetails(final TreeNode n) {
        eventBus.post(new TrailerRemoveEvent());
        // Picasso shows no_thumbnail while loading and on failure.
        Picasso.with(this).load(coverUrlResolver.getCoverUrl(n)).fit().placeholder(R.drawable.no_thumbnail).error(R.drawable.no_thumbnail).into(productDetailsCover);
        setTextOrPlaceholder(productDetailsTitle, n.getAttribute("name"));
        setTextOrPlaceholder(productDetailsDirector, n.getAttribute("director"));
        setTextOrPlaceholder(productDetailsCountryYear, n.getAttribute("country"));
        setTextOrPlaceholder(productDetailsScreenplay, n.getAttribute("producer"));
        setTextOrPlaceholder(productDetailsDuration, n.getAttribute("runtime") + " " + getResources().getString(R.string.minutes));
        setTextOrPlaceholder(productDetailsCast, n.getAttribute("cast"));
        // extended_description wins unless ContentHelper.getString yields the "..." placeholder
        // for it.
        if (!ContentHelper.getString(n, "extended_description").equals("...")) {
            setTextOrPlaceholder(productDetailsDescription, n.getAttribute("extended_description"));
        } else {
            setTextOrPlaceholder(productDetailsDescription, n.getAttribute("description"));
        }
        // The rating attribute is cast to a map; a missing rating makes keySet throw.
        Map<String, Object> ratings = (Map<String, Object>) n.getAttribute("rating");

        Set<String> keySet = ratings.keySet();
        Boolean ratingFilled = false;
        // ratingGuard.ratingKeys sets the priority. The first type present with a real value is
        // shown, and placeholder values are skipped.
        for(String ratingsType : ratingGuard.ratingKeys) {
            for(Object key : keySet) {
                String strKey = key.toString();
                if(!strKey.equals(ratingsType)) {
                    continue;
                }
                String rating = ContentHelper.getString(ratings, strKey);
                if(rating.equals("...")) {
                    continue;
                }
                // "age_rating" is shown bare; other types are prefixed with their label from
                // ratingGuard.
                if(strKey.equals("age_rating")) {
                    productDetailsAgeRating.setText(rating);
                } else {
                    productDetailsAgeRating.setText(ratingGuard.getRatingSystemName(strKey) + " " + rating);
                }
                ratingFilled = true;
                break;
            }
            if(ratingFilled) {
                break;
            }
        }
        // With no usable rating in any type, the age rating shows "...".
        if (!ratingFilled) {
            productDetailsAgeRating.setText("...");
        }
        productDetailsPrice.setText(offerPurchaser.getOfferDescription(n));
        // On phones the description scrolls inside its own view and the price view is set
        // selected.
        if (!layoutMetrics.isTablet) {
            productDetailsDescription.setMovementMethod(new ScrollingMovementMethod());
            productDetailsPrice.setSelected(true);
        }
        ImageView playBtn = (ImageView) findViewById(R.id.product_play_trailer);
        String trailer;
        // A missing content map or trailer entry throws NullPointerException, which is caught so
        // the trailer counts as absent.
        try {
            trailer = ((Map<String, Object>) n.getAttribute("content")).get("trailer").toString();
        } catch (NullPointerException e) {
            trailer = null;
        }
        // Only the tablet layout has the play trailer button; a trailer with an empty URL shows
        // the no_preview image and no click handler.
        if (layoutMetrics.isTablet) {
            if (playBtn != null) {
                if (trailer != null && trailer.length() > 0) {
                    playBtn.setImageResource(R.drawable.preview);
                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playbackManager.playTrailer(n);
                        }
                    });
                } else {
                    playBtn.setImageResource(R.drawable.no_preview);
                }
            }
        }
        // The popup is built only after a fresh fetch, so the tap first stores the anchor and tags
        // it with this product's id.
        showActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemId = n.getAttribute("id").toString();
                actionsAnchorView = v;
                actionsAnchorView.setTag(itemId);
                fetchProductDetails(n, true);
            }
        });
        // Values 0 to 5 pick the matching icon, and any other value shows rating_4.
        // fetchProductDetails sets this attribute before it calls this method again.
        if(n.getAttribute("random_rating") != null) {
            switch ((Integer) n.getAttribute("random_rating")) {
                case 0:
                    productDetailsRating.setImageResource(R.drawable.rating_0);
                    break;
                case 1:
                    productDetailsRating.setImageResource(R.drawable.rating_1);
                    break;
                case 2:
                    productDetailsRating.setImageResource(R.drawable.rating_2);
                    break;
                case 3:
                    productDetailsRating.setImageResource(R.drawable.rating_3);
                    break;
                case 4:
                    productDetailsRating.setImageResource(R.drawable.rating_4);
                    break;
                case 5:
                    productDetailsRating.setImageResource(R.drawable.rating_5);
                    break;
                default:
                    productDetailsRating.setImageResource(R.drawable.rating_4);
                    break;
            }
            productDetailsRating.setVisibility(View.VISIBLE);
        } else {
            productDetailsRating.setVisibility(View.INVISIBLE);
        }

        // The Facebook share content uses the product name, a message formatted from the product
        // and app names, and the cover URL when one exists.
        if(appConfig.facebookShareEnabled) {
            fbShareButton.setVisibility(View.VISIBLE);
            String productName = n.getAttribute("name").toString();
            String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
            String infoMsg = getResources().getString(R.string.i_watch_on_cubigo);
            String msgToShow = String.format(infoMsg, productName, appName);
            String imageUrl = coverUrlResolver.getCoverUrl(n);
            ShareLinkContent shareContent;
            if(imageUrl != null) {
                shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse("https://www.vendor.example/products/player.html")).setImageUrl(Uri.parse(imageUrl)).setContentTitle(productName).setContentDescription(msgToShow).build();
            } else {
                shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse("https://www.vendor.example/products/player.html")).setContentTitle(productName).setContentDescription(msgToShow).build();
            }

            fbShareButton.setShareContent(shareContent);
        }
    }

    /**
     * The LOGGED_OUT extra goes to LoginActivity, and finish takes this activity off the back
     * stack.
     */
    public void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("LOGGED_OUT", true);
        startActivity(intent);
        finish();
    }

    public boolean isTvListResetPending() {
        return tvListResetPending;
    }

    /**
     * currentNode is always updated. Only a tablet refreshes the visible pane through setNode; a
     * phone shows the node after a later refreshCurrentTab.
     */
    public void updateEpgDetails(TreeNode node) {
        if(epgDetailsFragment != null) {
            epgDetailsFragment.currentNode = node;
            if (layoutMetrics.isTablet) {
                epgDetailsFragment.setNode(node);
            }
        }
    }

    /**
     * Refreshes first, which on a phone attaches the detail fragment, and then asks it for the
     * folder or the add-folder form. The current tab's detail fragment must be an
     * NpvrDetailsFragment.
     */
    @Override
    public void onRecordingSelected(TreeNode node, int position, int pvrStatus) {
        refreshCurrentTab();
        if(ContentHelper.getString(node, "npvr_folder_type").equals("add_folder")) {
            ((NpvrDetailsFragment)detailFragments.get(currentTabIndex)).showAddFolder(node);
        } else {
            ((NpvrDetailsFragment)detailFragments.get(currentTabIndex)).showFolder(node);
        }
    }

    /**
     * The current tab's main fragment must be the TvFragment; the EPG program argument is not
     * used.
     */
    @Override
    public void onPlay(TreeNode channelNode, CatchupEvent epgProgram) {
        ((TvFragment) mainFragments.get(currentTabIndex)).playChannel(channelNode);
    }

    // Fetches the full item details from the middleware and optionally shows the actions popup.
    public void fetchProductDetails(final TreeNode item, final boolean showMenu) {
        // The spinner only shows when the popup was requested; the silent refresh after a back
        // press shows none.
        if(showMenu) {
            setActionsSpinnerVisible(true);
        }
        String itemId = item.getAttribute("id").toString();
        // Builds the item URL from the API base, the service id, the item id and the session
        // token; the log line leaves out the query with the session id.
        String url = String.format("%s/services/%s/items/%s?session_id=%s&include_all_profile_contents=1", appConfig.apiUrl, item.getServiceId(), itemId, appConfig.sessionToken);
        Logger.info(String.format("%s/services/%s/items/%s", appConfig.apiUrl, item.getServiceId(), itemId));
        Request request = new Request.Builder().url(url).tag(url).build();
        // enqueue runs the callbacks on an OkHttp worker thread, so every view change below goes
        // through runOnUiThread or the helpers that post themselves.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorReporter.postNetworkError();
                setActionsSpinnerVisible(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // parseResponse returning null counts as a communication error; a map holding an
                // error key goes to postResponseError.
                Map<String, Object> helper = ContentHelper.parseResponse(response, MainActivity.class.getName());
                setActionsSpinnerVisible(false);
                if (helper != null) {
                    if (helper.get("error") == null) {
                        // The response updates the product only while it is still at the top of
                        // the history.
                        if (productHistory.size() > 0 && productHistory.get(productHistory.size() - 1) == item) {
                            productHistory.get(productHistory.size() - 1).setAttributes(helper);
                            // Derives the rating from the item id. Id 7 gives 7 % 4 + 2 = 5, and
                            // id 12 gives 0 + 2 = 2, so a non-negative id always yields a value
                            // from 2 to 5.
                            int ratingSeed = productHistory.get(productHistory.size() - 1).getId();
                            productHistory.get(productHistory.size() - 1).setAttribute("random_rating", Integer.valueOf(ratingSeed % 4 + 2));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    populateProductDetails(productHistory.get(productHistory.size() - 1));
                                    if(showMenu) {
                                        final TreeNode current = productHistory.get(productHistory.size() - 1);
                                        // Opens the popup only if the anchor still belongs to this
                                        // product.
                                        if (actionsAnchorView != null && actionsAnchorView.getTag() != null && ContentHelper.getString(item, "id").equals(actionsAnchorView.getTag().toString())) {
                                            // A new popup is built for each fetch; the previous
                                            // one is only dismissed by fadeOut.
                                            actionsPopup = new ItemPopupWindow(getApplicationContext(), 1, 3);
                                            // A purchased item with a source gets local resume
                                            // and, with a saved position, bookmark resume. Both
                                            // get an on-STB variant when the item can play on the
                                            // STB and remote control is enabled.
                                            if (ContentHelper.isPurchased(current) && ContentHelper.hasContent(current, "source")) {
                                                actionsPopup.addItem(new PopupMenuItem(0, getString(R.string.resume), getActionIcon(0)));
                                                if (ContentHelper.isStbPlayable(current) && appConfig.remoteControlEnabled) {
                                                    actionsPopup.addItem(new PopupMenuItem(2, getString(R.string.from_beginning), getActionIcon(2)));
                                                }
                                                if (ContentHelper.hasSavedPosition(current, appConfig)) {
                                                    actionsPopup.addItem(new PopupMenuItem(1, getString(R.string.rated), getActionIcon(1)));
                                                    if (ContentHelper.isStbPlayable(current) && appConfig.remoteControlEnabled) {
                                                        actionsPopup.addItem(new PopupMenuItem(3, getString(R.string.rated_you), getActionIcon(3)));
                                                    }
                                                }
                                            } else if(appConfig.subscriptionEnabled) {
                                                // An item not purchased, or without a source, gets
                                                // only the subscribe action when subscriptions are
                                                // enabled.
                                                actionsPopup.addItem(new PopupMenuItem(5, getString(R.string.subscribe), getActionIcon(0)));
                                            }
                                            // Phones get a preview item, since tablets play
                                            // trailers from the play button in the overlay.
                                            if (ContentHelper.hasContent(current, "trailer") && !layoutMetrics.isTablet) {
                                                actionsPopup.addItem(new PopupMenuItem(4, getString(R.string.preview), getActionIcon(4)));
                                            }
                                            // More than 4 items get a fixed width of 226 dp,
                                            // rounded to pixels: at density 2.0, 452.0 + 0.5 gives
                                            // 452 px. Otherwise the popup wraps its content.
                                            if (actionsPopup.items.size() > 4) {
                                                actionsPopup.width = (int) ((226.0f * layoutMetrics.density) + 0.5f);
                                            } else {
                                                actionsPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            }
                                            actionsPopup.setItemClickListener(new ItemPopupWindow.ItemClickListener() {
                                                @Override
                                                public void onItemClick(ItemPopupWindow popup, int pos, int action) {
                                                    Map<String, Object> objData = new HashMap<String, Object>();
                                                    int playbackPosition;
                                                    String id = ContentHelper.getString(current, "id");
                                                    switch (action) {
                                                        // Action 0 plays from the start with the PIN check.
                                                        case 0:
                                                            playbackManager.playWithCheck(current, 0, true, true);
                                                            break;
                                                        // Action 1 plays from the saved bookmark; a
                                                        // placeholder id or an empty bookmark falls through
                                                        // to a start at 0.
                                                        case 1:
                                                            if (!id.equals("...")) {
                                                                Integer idInt = Integer.valueOf(id);
                                                                String savedPosition = appConfig.vodBookmarks.get(idInt);
                                                                if (savedPosition != null && !savedPosition.equals("")) {
                                                                    playbackManager.playWithCheck(current, Integer.valueOf(savedPosition).intValue(), true, true);
                                                                    break;
                                                                }
                                                            }
                                                            playbackManager.playWithCheck(current, 0, true, true);
                                                            break;
                                                        // Action 2 starts on the STB at position 0.
                                                        // pendingArgs is stored first, so
                                                        // remoteControlClient, added as a ratingGuard
                                                        // listener when the PIN is needed, has the arguments
                                                        // at hand.
                                                        case 2:
                                                            objData.put("position", 0);
                                                            objData.put("product_id", current.getAttribute("id").toString());
                                                            remoteControlClient.pendingArgs = objData;
                                                            if (appConfig.pinVerified || ratingGuard.isChannelAllowed(current)) {
                                                                remoteControlClient.sendCommand(RemoteControlClient.RemoteCommand.RC_START_ON_STB, objData);
                                                            } else {
                                                                ratingGuard.addListener(remoteControlClient);
                                                                ratingGuard.enforceLock(CubiGO.getFirstContext());
                                                            }
                                                            break;
                                                        // Action 3 sends the bookmark divided by 1000 with
                                                        // integer division, so a bookmark of 90500 is sent
                                                        // as 90.
                                                        case 3:
                                                            playbackPosition = 0;
                                                            if (!id.equals("...")) {
                                                                Integer idInt = Integer.valueOf(id);
                                                                String savedPosition = appConfig.vodBookmarks.get(idInt);
                                                                if (savedPosition != null && !savedPosition.equals("")) {
                                                                    playbackPosition = Integer.valueOf(savedPosition);
                                                                }
                                                            }
                                                            objData.put("position", playbackPosition / 1000);
                                                            objData.put("product_id", current.getAttribute("id").toString());
                                                            remoteControlClient.pendingArgs = objData;
                                                            if (appConfig.pinVerified || ratingGuard.isChannelAllowed(current)) {
                                                                remoteControlClient.sendCommand(RemoteControlClient.RemoteCommand.RC_START_ON_STB, objData);
                                                            } else {
                                                                ratingGuard.addListener(remoteControlClient);
                                                                ratingGuard.enforceLock(CubiGO.getFirstContext());
                                                            }
                                                            break;
                                                        case 4:
                                                            playbackManager.playTrailer(current);
                                                            break;
                                                        case 5:
                                                            offerPurchaser.startPurchase(current);
                                                            break;
                                                    }
                                                }
                                            });
                                            // A popup without items reports a communication error
                                            // instead of opening empty.
                                            if(actionsAnchorView != null) {
                                                if (!actionsPopup.items.isEmpty()) {
                                                   actionsPopup.showAtAnchor(actionsAnchorView);
                                                } else {
                                                    errorReporter.postError(getString(R.string.app_name), getString(R.string.error_communication_problem));
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            errorReporter.postError(getString(R.string.app_name), getString(R.string.error_communication_problem));
                        }
                    } else {
                        errorReporter.postResponseError(helper);
                    }
                } else {
                    errorReporter.postError(getString(R.string.app_name), getString(R.string.error_communication_problem));
                }
            }
        });
    }

    public void setTouchBlocked(Boolean flag) {
        touchBlocked = flag;
    }

    /**
     * Keeps the selection while the PIN check runs. A lock is needed only when parental control is
     * on, the PIN is not verified, and either the channel or the program is not allowed.
     */
    @Override
    public void onEpgSelected(String title, TreeNode channelNode, CatchupEvent epgProgram) {
        pendingTitle = title;
        pendingNode = channelNode;
        if(appConfig.parentalControlEnabled && !appConfig.pinVerified && (!ratingGuard.isChannelAllowed(channelNode) || !ratingGuard.isProgramAllowed(epgProgram))) {
            // startConnection(4) stores 4 in ratingGuard.selectedIndex, and onPinUnlocked posts it
            // as an IntHolder.
            startConnection(4);
        } else {
            showPendingItem();
        }
    }

    /**
     * A tablet reloads the folders of categoryNode and schedules a refresh; a phone goes back from
     * the details to the main screen.
     */
    @Override
    public void onFolderCreated(String folderName) {
        if (layoutMetrics.isTablet) {
            npvrFolderManager.loadFolders(categoryNode, true);
            npvrFolderManager.scheduleRefresh();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMainScreen();
                }
            });
        }
    }

    @Override
    public void onFolderRenamed(String folderName) {
    }

    @Override
    public void onFolderDeleted() {
    }

    /**
     * The type is kept in ratingGuard.selectedIndex and handed back in onPinUnlocked.
     */
    public void startConnection(int type) {
        // The listener is removed again in onPinUnlocked, onPinCancelled, onMessageAcknowledged
        // and onDestroy.
        ratingGuard.selectedIndex = type;
        ratingGuard.addListener((LifecycleListener) this);
        ratingGuard.enforceLock(CubiGO.getFirstContext());
    }

    /**
     * Updates the NPVR details pane in place without refreshing the tab; nothing happens while no
     * npvr tab exists.
     */
    @Override
    public void onRecordingPreviewed(TreeNode node) {
        if(npvrDetailsFragment != null) {
            if (ContentHelper.getString(node, "npvr_folder_type").equals("add_folder")) {
                npvrDetailsFragment.showAddFolder(node);
            } else {
                npvrDetailsFragment.showFolder(node);
            }
        }
    }

    public void setRadioListResetPending(boolean radioListResetPending) {
        this.radioListResetPending = radioListResetPending;
    }

    @Override
    public void onMarginsUpdateFailed() {
    }

    @Override
    public void onProductSelected(TreeNode item) {
        // Dropped while touches are blocked or a slide or fade runs, which keeps a second overlay
        // from opening during a transition.
        if (!touchBlocked && !animationRunning) {
            Logger.debug("PRODUCT SELECTED");
            if (item != null) {
                // An open search view is closed first, with the keyboard hidden.
                if (tabHost.findViewWithTag("searchView") != null) {
                    tabHost.findViewWithTag("searchView").setAnimation(slideOutUp());
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    tabHost.removeView(searchView);
                }
                // Unlike showProductDetails, this path removes no existing overlay and always
                // slides in from the right.
                productDetailsView = LayoutInflater.from(CubiGO.getAppContext()).inflate(R.layout.product_details_tablet_ui, null);
                productDetailsView.setTag("productDetails");
                productDetailsView.setAnimation(slideInFromRight());
                if(internetRadioToolbar.getVisibility() == View.VISIBLE) {
                    productDetailsView.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.radio_internet_toolbar_height));
                }
                bindProductDetailsView(item);
                // The item is pushed after binding; this path does not cap productHistory.
                productHistory.add(item);
                productDetailsScrollView.setOnScrollChangedListener(new CustomScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrolled(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                       if(trailerPlayer != null && trailerPlayer.isAdded() && !trailerPlayer.isFullscreen()) {
                           RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.tablet_player_trailer_container).getLayoutParams();
                           params.topMargin += (oldy - y);
                           params.bottomMargin += (oldy - y);
                           trailerPlayer.onParentScrolled(y);
                           findViewById(R.id.tablet_player_trailer_container).setLayoutParams(params);
                           // This listener also paints the trailer container black as it moves it.
                           findViewById(R.id.tablet_player_trailer_container).setBackgroundColor(getResources().getColor(android.R.color.black));
                       }
                    }
                });
                populateProductDetails(item);
            }
        }
    }

    /**
     * Does nothing while no internet radio tab exists.
     */
    public void showRadioDetails(TreeNode selected) {
        if(radioDetailsFragment != null) {
            radioDetailsFragment.setRadio(selected);
        }
    }

    public void setTvListResetPending(boolean pending) {
        this.tvListResetPending = pending;
    }

    public void showRadioDetailsAndRefresh(TreeNode selected) {
        showRadioDetails(selected);
        // Phones refresh to open the details; a tablet's reload would show the list's own station.
        if (!layoutMetrics.isTablet) refreshCurrentTab();
    }

    /**
     * NETWORK and MIDDLEWARE use fixed titles, with the middleware message taken from the payload
     * value, while OTHER takes both title and message from the payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void errorEncountered(ErrorEvent event) {
        String title = "";
        String message = "";
        switch(event.getType()) {
            case NETWORK:
                title = getString(R.string.network_error);
                message = getString(R.string.error_network_connection_problem);
                Logger.warn("Network error encountered. Title: " + title + " Message: " + message);
                break;
            case MIDDLEWARE:
                title = getString(R.string.error_middleware);
                message = event.getPayload().getValue();
                Logger.warn("Middleware error encountered. Title: " + title + " Message: " + message);
                break;
            case OTHER:
                title = event.getPayload().getKey();
                message = event.getPayload().getValue();
                Logger.warn("Other error encountered. Title: " + title + " Message: " + message);
                break;
        }
        // Uses the same single-dialog guard as showErrorDialog and also hides the main spinner,
        // which stays visible after a failed first load otherwise.
        if (!dialogShowing) {
            if (!isFinishing()) {
                dialogShowing = true;
                mainScreenSpinner.setVisibility(View.GONE);
                new AlertDialog.Builder(CubiGO.getFirstContext())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialogShowing = false;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }
    }

    /**
     * A new station is loading: the toolbar shows the spinner, the station name and the loading
     * label, and the play and dismiss buttons are hidden until onPrepared and onLoaded show them.
     */
    @Override
    public void onItemChanged(final TreeNode item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRadioToolbarVisible(true);
                internetRadioProgressSpinner.setVisibility(View.VISIBLE);
                internetRadioPlayStopButton.setVisibility(View.INVISIBLE);
                internetRadioCurrentlyPlayingLabel.setVisibility(View.VISIBLE);
                internetRadioCurentlyPlayingStationName.setVisibility(View.VISIBLE);
                internetRadioCurentlyPlayingStationName.setText(ContentHelper.getString(item, "name"));
                internetRadioCurrentlyPlayingLabel.setText(getResources().getString(R.string.internet_radio_bar_label_loading));
                internetRadioControllerDismissButton.setVisibility(View.GONE);
                // Posts true on the bus while the station loads; onRadioLoading posts false.
                eventBus.post(new BooleanHolder(true));
            }
        });
    }

    public boolean isRadioListResetPending() {
        return radioListResetPending;
    }

    /**
     * epgDetailsFragment must exist, which holds only when a tv tab was built.
     */
    public void showPendingItem() {
        epgDetailsFragment.logoUrl = pendingTitle;
        updateEpgDetails(pendingNode);
        // Phones refresh to open the EPG screen; a tablet's reload would show the list's own channel.
        if (!layoutMetrics.isTablet) refreshCurrentTab();
    }

    @Override
    public void onRefreshRequested() {
        refreshCurrentTab();
    }

    /**
     * PLAYER_ACTIVITY starts CubiPlayer as a separate activity, while PLAYER_FRAGMENT lays the
     * trailer fragment over the preview image of the product overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initializePlayer(PlayerRequest request) {
        switch(request.getInitType()) {
            case PLAYER_ACTIVITY:
                Intent playerIntent = new Intent(this, CubiPlayer.class);
                playerIntent.putExtra("CUBI_SDK_MW_URL", appConfig.apiUrl);
                playerIntent.putExtra("CUBI_SDK_CONTENT_URL", request.getContentUrl());
                playerIntent.putExtra("CUBI_SDK_SESSION_ID", appConfig.sessionToken);
                playerIntent.putExtra("CUBI_SDK_PRODUCT_ID", request.getProductId());
                playerIntent.putExtra("CUBI_INITIAL_TIME", request.getInitialTime());
                playerIntent.putExtra("CUBI_SWIPE_TO_STB_ENABLED", request.isSwipeToStbEnabled());
                playerIntent.putExtra("CUBI_OPERATOR_ID", appConfig.operatorId);
                playerIntent.putExtra("CUBI_SEEKING_ENABLED", request.isSeekingEnabled());
                playerIntent.putExtra("CUBI_CHANNELS_LIST_ENABLED", request.isChannelsListEnabled());
                playerIntent.setAction("com.zalbevo.cubigo.action.VIEW");
                // The playback listener is registered on CubiPlayer before the activity starts, so
                // it receives that session's events.
                CubiPlayer.addListener(playbackManager.playbackListener);
                startActivityForResult(playerIntent, 2375);
                break;
            case PLAYER_FRAGMENT:
                RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) findViewById(R.id.tablet_player_trailer_container).getLayoutParams();
                RelativeLayout itemPreviewWithMargins = (RelativeLayout) findViewById(R.id.product_preview);
                int[] location = new int[2];
                itemPreviewWithMargins.getLocationOnScreen(location);
                // Uses an assumed status bar height of 25 dp: at density 2.0 that is 50 px. The
                // scroll offset is added and then subtracted again, so topMargin ends up as the
                // screen y minus 50 plus 4.
                int statusBarHeight = (int) Math.ceil(25.0f * getResources().getDisplayMetrics().density);
                location[1] = location[1] - statusBarHeight + productDetailsScrollView.getScrollY();
                // Insets the container by 4 px on each side. A preview at screen position (100,
                // 300) with a size of 400 x 300 at density 2.0 gives a left margin of 104, a top
                // margin of 254 and a size of 392 x 292.
                params.leftMargin = location[0] + 4;
                params.topMargin = location[1] + 4 - productDetailsScrollView.getScrollY();
                params.width = itemPreviewWithMargins.getMeasuredWidth() - 8;
                params.height = itemPreviewWithMargins.getMeasuredHeight() - 8;
                findViewById(R.id.tablet_player_trailer_container).setLayoutParams(params);
                findViewById(R.id.tablet_player_trailer_container).setVisibility(View.VISIBLE);
                // The trailer is read from the content map; a missing entry throws before the null
                // check below.
                String trailerUrl = ((Map<String, Object>) request.getItem().getAttribute("content")).get("trailer").toString();
                if(trailerUrl != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CUBI_SDK_SESSION_ID", appConfig.sessionToken);
                    bundle.putString("CUBI_SDK_CONTENT_URL", trailerUrl);
                    bundle.putString("CUBI_SDK_MW_URL", appConfig.apiUrl);
                    bundle.putString("CUBI_SDK_PRODUCT_ID", request.getItem().getAttribute("id").toString());
                    bundle.putBoolean("CUBI_IS_TRAILER", true);
                    bundle.putInt("CUBI_OPERATOR_ID", appConfig.operatorId);
                    bundle.putBoolean("CUBI_SEEKING_ENABLED", request.isSeekingEnabled());
                    // Uses the fragmentManager field, so a tab must already have been shown. The
                    // close listener is set statically on FragmentTrailerPlayer before the
                    // fragment is added.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    FragmentTrailerPlayer.setListener(playbackManager.closeListener);
                    trailerPlayer = new FragmentTrailerPlayer();
                    trailerPlayer.setArguments(bundle);
                    transaction.add(R.id.tablet_player_trailer_container, trailerPlayer, "playerFragment");
                    transaction.commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires a settings tab, since settingsDetailsFragment is only set when one is built.
     */
    @Override
    public void onResumeRefresh() {
        settingsDetailsFragment.refreshSettings();
    }

    /**
     * Playback is ready: the spinner hides and the button shows the pause icon.
     */
    @Override
    public void onPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRadioToolbarVisible(true);
                internetRadioProgressSpinner.setVisibility(View.INVISIBLE);
                internetRadioPlayStopButton.setVisibility(View.VISIBLE);
                internetRadioPlayStopButton.setBackgroundResource(R.drawable.player_ui_pause_selector);
                internetRadioCurrentlyPlayingLabel.setText(getResources().getString(R.string.internet_radio_toolbar_buffering));
            }
        });
    }

    /**
     * Removes the current fragments with the reverse animation and shows the main fragment; on a
     * phone this is how the details pane is left.
     */
    public void showMainScreen() {
        eventBus.post(new TrailerRemoveEvent());
        attachFragments(true, false);
        showTab(currentTabIndex, false, true, false);
    }

    /**
     * A demo user logs out at once; anyone else must confirm, after which the username, token and
     * password are cleared and saved before logout.
     */
    @Override
    public void refresh() {
        if(appConfig.demoMode) {
            if (appConfig.demoUser.equals(appConfig.username)) {
                logout();
            } else {
                new AlertDialog.Builder(CubiGO.getFirstContext()).setTitle(getString(R.string.logout_confirmation_title)).setMessage(getString(R.string.logout_confirmation_message)).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        appConfig.username = "";
                        appConfig.sessionToken = "";
                        appConfig.password = "";
                        appConfig.saveStaticSettings();
                        logout();
                    }
                }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).show();
            }
        } else {
            new AlertDialog.Builder(CubiGO.getFirstContext()).setTitle(getString(R.string.logout_confirmation_title)).setMessage(getString(R.string.logout_confirmation_message)).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    appConfig.username = "";
                    appConfig.sessionToken = "";
                    appConfig.password = "";
                    appConfig.saveStaticSettings();
                    logout();
                }
            }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            }).show();
        }
    }

    public void onPlaybackPaused() {

    }

    @Override
    public void onResumed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                internetRadioPlayStopButton.setBackgroundResource(R.drawable.player_ui_pause_selector);
            }
        });
    }

    public void onPlaybackEnded() {

    }

    /**
     * Hides the keyboard and leaves trailer full screen before any back handling; with no tabHost
     * bound, the default handling runs.
     */
    @Override
    public void onBackPressed() {
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        if (tabHost != null) {
            stopTrailer();
            if (layoutMetrics.isTablet) {
                handleBackTablet();
            } else {
                handleBackPhone();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the first context is set before dialogs can be built, views are bound before
     * the toolbar is set up, and categoryNode starts loading last, so that the views and icons
     * exist when categoryListener builds the tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because dialogs are built on CubiGO.getFirstContext().
        CubiGO.setFirstContext(this);
        setLandscape(layoutMetrics.isTablet);
        setContentView(R.layout.main_activity);
        ButterKnife.bind(this);
        registerTabIcons();
        ((RelativeLayout) findViewById(R.id.tab_main_widget)).setBackgroundResource(R.drawable.general_frame_tiled_frame);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        displayMode = DisplayMode.DETAILED;
        // Cleared so that the first category page takes the setupTabs path.
        tabSpecs.clear();
        setupRadioToolbar();
        // The telephony service may be missing, so the call listener is only registered when it
        // exists.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        mainScreenSpinner.setVisibility(View.VISIBLE);
        // A page size of 20; the listener is set before loadNextPage so the first page reaches
        // categoryListener.
        if(categoryNode == null) {
            categoryNode = new TreeNode(null, null, 20, null);
            categoryNode.setListener(categoryListener);
            categoryNode.loadNextPage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Detaches the listeners that setupTabs or onCreate registered, releases the player, and drops
     * categoryNode with its listener, so later pages do not reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        remoteControlClient.reconnectEnabled = false;
        productPlayer.releasePlayer();
        categoryNode.setListener((PagedListener)null);
        categoryNode = null;
        pvrManager.removeListener(this);
        ratingGuard.removeListener(this);
        remoteControlClient.removeListener(remoteControlListener);
        // In demo mode, when shouldClearOnExit says so, the stored credentials are wiped.
        if(appConfig.demoMode && appConfig.shouldClearOnExit()) {
            appConfig.username = "";
            appConfig.sessionToken = "";
            appConfig.password = "";
            appConfig.saveStaticSettings();
        }
        // A new session has to enter the PIN again.
        appConfig.pinVerified = false;
    }

    /**
     * Saves the current tab tag and the scroll offsets of the tab strip.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstance) {
        if (tabHost != null && tabsHorizontalScrollView != null) {
            savedInstance.putString("tab", tabHost.getCurrentTabTag());
            savedInstance.putInt("scrollX", tabsHorizontalScrollView.getScrollX());
            savedInstance.putInt("scrollY", tabsHorizontalScrollView.getScrollY());
        }
        super.onSaveInstanceState(savedInstance);
    }

    /**
     * Closes any overlay and search view, clears the history and resets the EPG details before
     * switching fragments.
     */
    @Override
    public void onTabChanged(String tag) {
        Logger.debug("ON TAB CHANGED");
        if (tabHost.findViewWithTag("productDetails") != null) {
            tabHost.findViewWithTag("productDetails").setAnimation(fadeOut());
            tabHost.removeView(productDetailsView);
            productHistory.clear();
        }
        if (tabHost.findViewWithTag("searchView") != null) {
            tabHost.removeView(searchView);
        }
        // The tag is lowered to match findTabIndex; an unknown tag yields -1.
        int selectedTabIndex = findTabIndex(tag.toLowerCase());
        if(epgDetailsFragment != null) {
            epgDetailsFragment.reset();
        }
        // On the first change there is nothing to remove, so a transaction is begun here instead
        // of through attachFragments.
        if(currentTabIndex == -1) { // Initialization.
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            showTab(selectedTabIndex, false, false, false);
            currentTabIndex = selectedTabIndex;
        } else {
            // Leaving a tab drops the PIN verification, so locked content asks again.
            appConfig.pinVerified = false;
            ((CustomFragment)mainFragments.get(currentTabIndex)).noop();
            // Runs before currentTabIndex moves, so it removes the old tab's fragments, and
            // showTab then commits the same transaction with the new ones.
            attachFragments(false, false);
            showTab(selectedTabIndex, false, false, false);
            currentTabIndex = selectedTabIndex;
        }
    }

    /**
     * Runs before the tab widget's own handling. Returning true while touches are blocked consumes
     * the event, so the tab does not change; otherwise it returns false and the tap proceeds.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (!touchBlocked) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The tag set in styleTabs gives the index of the tapped tab in
                // categoryNode.children.
                int selectedTab = (Integer) v.getTag();
                String type = ContentHelper.getString(categoryNode.children.get(selectedTab), "service_type").toLowerCase();
                // Both list resets are requested on every tap and withdrawn below when a tablet
                // already shows that tab's details.
                setTvListResetPending(true);
                setRadioListResetPending(true);
                switch (type) {
                    case "vod":
                        // Tapping a VOD tab closes an open overlay and empties the history.
                        // Without an overlay, a VOD fragment shown at the time returns to its
                        // root.
                        if(tabHost.findViewWithTag("productDetails") != null) {
                            tabHost.findViewWithTag("productDetails").setAnimation(slideOutToRight());
                            tabHost.removeView(productDetailsView);
                            recommendationsAdapter = null;
                            recommendationsNode = null;
                            productHistory.clear();
                        } else if((mainFragments.get(currentTabIndex) != null) && (mainFragments.get(currentTabIndex) instanceof VodFragment)) {
                            ((VodFragment)mainFragments.get(currentTabIndex)).navigateToRoot();
                        }
                        break;
                    case "tv":
                        // On a phone with the details on screen, a tap goes back to the list; on a
                        // tablet with the details attached, the TV list is not reset.
                        if(!layoutMetrics.isTablet && epgDetailsFragment.isAdded()) {
                            showMainScreen();
                        } else if(epgDetailsFragment.isAdded()) {
                            setTvListResetPending(false);
                        }
                        break;
                    case "internet radio":
                        if(!layoutMetrics.isTablet && radioDetailsFragment.isAdded()) {
                            showMainScreen();
                        } else if(radioDetailsFragment.isAdded()) {
                            setRadioListResetPending(false);
                        }
                        break;
                    case "settings":
                        if(!layoutMetrics.isTablet && settingsDetailsFragment.isAdded()) {
                            showMainScreen();
                        }
                        break;
                    case "npvr":
                        if(!layoutMetrics.isTablet && npvrDetailsFragment.isAdded()) {
                            showMainScreen();
                        }
                        break;
                }
            }
        } else {
            // Touches are consumed while blocked.
            handled = true;
        }
        return handled;
    }

    /**
     * Shows the play icon so the button offers to resume.
     */
    @Override
    public void onPaused() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRadioToolbarVisible(true);
                internetRadioProgressSpinner.setVisibility(View.INVISIBLE);
                internetRadioPlayStopButton.setVisibility(View.VISIBLE);
                internetRadioPlayStopButton.setBackgroundResource(R.drawable.player_ui_play_selector);
                internetRadioCurrentlyPlayingLabel.setText(getResources().getString(R.string.internet_radio_toolbar_buffering));
            }
        });
    }

    /**
     * Forwards the close to playbackManager. removeTrailer posts this event as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerClosed(PlayerClosedEvent event) {
        playbackManager.onStopRequested();
    }

    /**
     * Stopped: the play icon and the stopped label are shown.
     */
    @Override
    public void onStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRadioToolbarVisible(true);
                internetRadioProgressSpinner.setVisibility(View.INVISIBLE);
                internetRadioPlayStopButton.setVisibility(View.VISIBLE);
                internetRadioPlayStopButton.setBackgroundResource(R.drawable.player_ui_play_selector);
                internetRadioCurrentlyPlayingLabel.setText(getResources().getString(R.string.internet_radio_bar_label_stopped));
            }
        });
    }

    /**
     * The dismiss button only appears once the station has loaded.
     */
    @Override
    public void onLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                internetRadioControllerDismissButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Checks remote control first and reports a missing STB; only then does an empty deviceUuid
     * report that no profile is selected.
     */
    @Subscribe
    public void remoteControlState(RemoteControlStateEvent event) {
        if(!appConfig.remoteControlEnabled) {
            showErrorDialog(getResources().getString(R.string.modal_error_title_message), getResources().getString(R.string.no_stb_available_warning_message));
        } else if(appConfig.deviceUuid.equals("")) {
            showErrorDialog(getResources().getString(R.string.modal_error_title_message), getResources().getString(R.string.error_no_profile_selected));
        }
    }

    /**
     * Acts only while a trailer fragment is added, so the TrailerRemoveEvent posted by each slide
     * animation does nothing when no trailer plays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeTrailer(TrailerRemoveEvent event) {
        if(trailerPlayer != null && trailerPlayer.isAdded()) {
            // Posts PlayerClosedEvent before removing the fragment, so playerClosed asks
            // playbackManager to stop.
            eventBus.post(new PlayerClosedEvent());
            fragmentManager.beginTransaction().remove(trailerPlayer).commit();
            View trailer = findViewById(R.id.tablet_player_trailer_container);
            if(trailer != null) {
                trailer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the toolbar and removes the overlay's bottom padding.
     */
    @Override
    public void onRadioLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRadioToolbarVisible(false);
                if (tabHost.findViewWithTag("productDetails") != null) {
                    productDetailsView.setPadding(0, 0, 0, 0);
                    if (layoutMetrics.isTablet) {
                        // On tablets the description margin is recomputed 100 ms later, after the
                        // padding change has been laid out, using the same formula as
                        // categoryListener.
                        productDetailsView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int bottom = productDetailsDescription.getBottom();
                                int margin = (int) getResources().getDimension(R.dimen.product_details_recommended_top_margin);
                                int height = productDetailsScrollView.getMeasuredHeight();
                                if ((bottom + margin) < height) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productDetailsDescription.getLayoutParams();
                                    params.bottomMargin = (height - (bottom + margin));
                                    productDetailsDescription.setLayoutParams(params);
                                } else {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) productDetailsDescription.getLayoutParams();
                                    params.bottomMargin = 0;
                                    productDetailsDescription.setLayoutParams(params);
                                }
                            }
                        }, 100);
                    }
                }
                eventBus.post(new BooleanHolder(false));
            }
        });
    }

    /**
     * Hides the toolbar and reports the radio error through errorReporter.
     */
    @Override
    public void onError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRadioToolbarVisible(false);
                errorReporter.postError(getResources().getString(R.string.app_name), getResources().getString(R.string.internet_radio_error_message));
            }
        });
    }

    /**
     * Posts the index stored by startConnection, so a subscriber can carry on with the locked
     * action, then stops listening.
     */
    @Override
    public void onPinUnlocked() {
        appConfig.pinVerified = true;
        eventBus.post(new IntHolder(ratingGuard.selectedIndex));
        ratingGuard.removeListener(this);
    }

    @Override
    public void onPinCancelled() {
        ratingGuard.removeListener(this);
    }

    @Override
    public void onMessageAcknowledged() {
        ratingGuard.removeListener(this);
    }

    @Override
    public void onPinSet() {
    }

    @Override
    public void onPinChanged() {
    }

    @Override
    public void onChannelsSaved() {
    }

    /**
     * onCreate sets DETAILED.
     */
    public enum DisplayMode {
        BASIC,
        BASIC_WITH_YEAR,
        DETAILED
    }
}
