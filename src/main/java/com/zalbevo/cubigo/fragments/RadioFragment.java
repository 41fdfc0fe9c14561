/*
 * Shows a list of radio stations from a paged content node, with a collapsible category filter and
 * a prefix search by name. Page loads come in through stationsListener, which stores the list in
 * stations, rebuilds the RadioAdapter and restores or picks the selected station. Category clicks
 * and favourites changes feed it new lists. Typing runs a Filter that writes filteredStations and
 * swaps the adapter's items. searchActive decides which of the two lists a position refers to.
 * Listeners on the content node and the search box are attached in onStart and removed in onStop.
 * The category panel's full height is captured once and then animated between zero and that
 * height.
 */
package com.zalbevo.cubigo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zalbevo.cubigo.adapters.RadioAdapter;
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
import unnamed.FavouritesCache;
import unnamed.InternetRadioUnselectEvent;
import unnamed.Logger;
import unnamed.PagedList;
import unnamed.PagedListener;
import unnamed.TreeNode;

/**
 * Acts as the text watcher, the radio list touch listener, the filter source and the favourites
 * listener at once. All those callbacks share the fields below.
 */
public class RadioFragment extends CustomFragment implements TextWatcher, View.OnTouchListener, Filterable, FavouritesCache.Listener {
    /**
     * These are set when ButterKnife.bind runs in onCreateView, and are null before that.
     */
    @Bind (R.id.filterCategoriesListView)  EdgeEffectListView filterCategoriesListView;
    @Bind (R.id.radioListView)             CustomListView     radioListView;
    @Bind (R.id.filterCategoriesButton)    ImageButton        filterCategoriesButton;
    @Bind (R.id.categorySelectionLayout)   RelativeLayout     categorySelectionLayout;
    @Bind (R.id.radio_progress_spinner)    ProgressBar        radioProgressSpinner;
    @Bind (R.id.no_stations)               TextView           noStations;
    @Bind (R.id.label_no_search_results)   TextView           labelNoSearchResults;
    @Bind (R.id.search_input)              EditText           searchInput;
    @Bind (R.id.search_input_cancel)       ImageView          searchInputCancel;
    @Bind (R.id.filterCategoriesListLayout) LinearLayout       filterCategoriesListLayout;

    /**
     * Replaced with a new adapter on every page load that finds children in the content node.
     */
    private RadioAdapter radioAdapter = null;
    /**
     * Created in setupCategoryFilter over the categories list itself, so count changes show after
     * notifyDataSetChanged.
     */
    private CategoryAdapter categoryAdapter = null;

    /**
     * null means the all-stations entry. Any other value is a category label, which may equal
     * favoritesLabel.
     */
    private String selectedCategory = null;

    /**
     * Each map holds "name", "label", optionally "isSelected", and "items_count" once counts are
     * computed.
     */
    private ArrayList<Map<String, Object>> categories       = new ArrayList<>();
    /**
     * Held as given by setExtraCategories and appended after the two built-in entries.
     */
    private ArrayList<Map<String, Object>> extraCategories  = new ArrayList<>();
    /**
     * stations is the current category's list from the last load. filteredStations is the last
     * search result shown in its place.
     */
    private ArrayList<TreeNode>            stations         = new ArrayList<>();
    private ArrayList<TreeNode>            filteredStations = new ArrayList<>();

    private String        favoritesLabel     = null;
    private TreeNode      selectedStation    = null;
    private ExpandAnimation categoryAnimation;
    /**
     * This is the panel's full height, saved before it is collapsed to 0. The expand animation
     * grows back to it.
     */
    private int           categoryListHeight;
    private boolean       searchActive;

    /**
     * Writes items_count into every category map. The empty label counts all children, the
     * favourites label counts cached favourite radios, and any other label counts children
     * carrying that label.
     */
    private void updateCategoryCounts() {
        for (int index = 0; index < categories.size(); index++) {
            Map<String, Object> category = categories.get(index);
            if (ContentHelper.toStringOrEmpty(category.get("label")).equals("")) {
                categories.get(index).put("items_count", contentNode.getChildrenByLabel(null).size());
            } else if (ContentHelper.toStringOrEmpty(category.get("label")).equals(favoritesLabel)) {
                categories.get(index).put("items_count", favouritesCache.getRadioList().size());
            } else {
                categories.get(index).put("items_count", contentNode.getChildrenByLabel(ContentHelper.toStringOrEmpty(category.get("label"))).size());
            }
        }
    }

    /**
     * Builds the category list and adapter, sizes the panel, collapses it, and wires the item and
     * header clicks. The panel stays disabled until a page load enables it.
     */
    private void setupCategoryFilter() {
        buildCategories();
        categoryAdapter = new CategoryAdapter(getActivity(), R.layout.row_category_select, categories);
        categoryAdapter.selectedLabel = selectedCategory;
        filterCategoriesListView.setAdapter(categoryAdapter);
        filterCategoriesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        filterCategoriesListView.setSelector(android.R.color.transparent);
        // Fewer than six categories shrinks the panel to count × a dimension resource. For
        // example, 3 categories give 3 × that dimension. Six or more keep the layout's own height.
        if (categories.size() < 6) {
            int adjustedHeight = (int) (categories.size() * getResources().getDimension(2131165263));
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adjustedHeight);
            filterCategoriesListLayout.setLayoutParams(lParams);
        }

        // Collapsing only after reading the height keeps the real full height for later expansion.
        categoryListHeight = filterCategoriesListLayout.getLayoutParams().height;
        filterCategoriesListLayout.getLayoutParams().height = 0;

        filterCategoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Counts use the same three cases as updateCategoryCounts. The count is computed
                // here because items_count may be stale.
                Map<String, Object> categoryItem = (Map<String, Object>) categoryAdapter.getItem(position);
                String label = ContentHelper.toStringOrEmpty(categoryItem.get("label"));
                int count;
                if (label.equals("")) {
                    count = contentNode.getChildrenByLabel(null).size();
                } else if (label.equals(favoritesLabel)) {
                    count = favouritesCache.getRadioList().size();
                } else {
                    count = contentNode.getChildrenByLabel(label).size();
                }
                // Only a category with stations is selected. An empty one posts an error and
                // leaves the selection, panel and list unchanged.
                if (count > 0) {
                    filterCategoriesListView.setItemChecked(position, true);
                    categoryAdapter.selectedLabel = label;
                    // The empty label maps back to null, which stands for all stations.
                    selectedCategory = label.equals("") ? null : label;
                    categoryAnimation = new ExpandAnimation(filterCategoriesListLayout, categoryListHeight, false);
                    categoryAnimation.setDuration(200);
                    filterCategoriesListLayout.startAnimation(categoryAnimation);
                    filterCategoriesButton.setSelected(false);
                    // Favourites come from the cache's list of radios, not from labels.
                    if (selectedCategory != null && selectedCategory.equals(favoritesLabel)) {
                        stations = contentNode.getChildren(favouritesCache.getRadioList());
                    } else {
                        stations = contentNode.getChildrenByLabel(selectedCategory);
                    }
                    // During a search, the current text is filtered again against the new list.
                    // Otherwise the selection is cleared so the page load picks the category's
                    // first station.
                    if (searchActive) {
                        getFilter().filter(searchInput.getText().toString());
                    } else {
                        selectedStation = null;
                        stationsListener.onPageLoaded(contentNode, stations);
                    }
                } else {
                    errorReporter.postError(label, getString(R.string.radio_no_stations_in_category));
                }
            }
        });

        categorySelectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A height above 0 means the panel is open, so it collapses. When it is closed,
                // counts are refreshed before it expands so the numbers shown are current.
                if (filterCategoriesListLayout.getLayoutParams().height > 0) {
                    categoryAnimation = new ExpandAnimation(filterCategoriesListLayout, categoryListHeight, false);
                    categoryAnimation.setDuration(200);
                    filterCategoriesListLayout.startAnimation(categoryAnimation);
                } else {
                    updateCategoryCounts();
                    categoryAdapter.notifyDataSetChanged();
                    categoryAnimation = new ExpandAnimation(filterCategoriesListLayout, categoryListHeight, true);
                    categoryAnimation.setDuration(200);
                    filterCategoriesListLayout.startAnimation(categoryAnimation);
                }
                // The button's selected state follows whether the panel is open or closed.
                filterCategoriesButton.setSelected(!filterCategoriesButton.isSelected());
            }
        });
        // Enabled in stationsListener once a load finds children, so the panel cannot open before
        // there is data.
        categorySelectionLayout.setEnabled(false);
    }

    /**
     * Scrolling and the scroll bar are on only when stations outnumber the columns. For example, 3
     * stations with 4 columns turn both off. The null check skips this when the list view is not
     * bound.
     */
    private void updateScrollState() {
        if (radioListView != null) {
            radioListView.setScrollingEnabled(stations.size() > layoutMetrics.columnCount);
            radioListView.setVerticalScrollBarEnabled(stations.size() > layoutMetrics.columnCount);
        }
    }

    /**
     * Clearing first lets repeated calls rebuild the list without duplicates. "All" (null label,
     * marked selected) always comes first, favourites second, then any extras.
     */
    private void buildCategories() {
        categories.clear();
        favoritesLabel = getString(2131099774);
        Map<String, Object> allCategory = new HashMap<String, Object>();
        allCategory.put("name", getString(2131099708));
        allCategory.put("label", null);
        allCategory.put("isSelected", true);

        Map<String, Object> favouritesCategory = new HashMap<String, Object>();
        favouritesCategory.put("name", favoritesLabel);
        favouritesCategory.put("label", favoritesLabel);

        categories.add(allCategory);
        categories.add(favouritesCategory);
        if (extraCategories != null) {
            categories.addAll(extraCategories);
        }
    }

    /**
     * Binds the views and configures the lists. The superclass's logout button is shown and styled
     * only on non-tablet layouts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903092, container, false);
        ButterKnife.bind(this, view);
        radioListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        radioListView.setSelector(android.R.color.transparent);

        logoutButton.setBackgroundResource(layoutMetrics.isTablet ? R.drawable.button_settings_light : R.drawable.button_settings);
        if (!layoutMetrics.isTablet) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }

        noStations.setVisibility(View.GONE);

        // This must follow ButterKnife.bind because it uses the bound views.
        setupCategoryFilter();

        favouritesCache.setRadioListener(this);

        return view;
    }

    /**
     * When favourites are on screen, the list is reloaded from the cache and an unselect event is
     * posted. Counts are refreshed in every case.
     */
    @Override
    public void onChanged() {
        Logger.debug("Favorites changed ...");

        if (selectedCategory != null && selectedCategory.equals(favoritesLabel)) {
            stationsListener.onPageLoaded(contentNode, contentNode.getChildren(favouritesCache.getRadioList()));
            eventBus.post(new InternetRadioUnselectEvent());
        }

        updateCategoryCounts();
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Injection through the app component happens here, before onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CubiGO.getAppComponent().inject(this);
    }

    /**
     * Only buildCategories reads this, so extras set after onCreateView do not appear until the
     * categories are rebuilt.
     */
    public void setExtraCategories(ArrayList<Map<String, Object>> extras) {
        extraCategories = extras;
    }

    /**
     * Filtering is driven entirely from onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable text) {
    }

    /**
     * This method is called before the text is changed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // Clears Fragment's field "mChildFragmentManager" by reflection. If the field is absent, this throws
            // instead of going on silently.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing is set up without a content node.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (contentNode != null) {
            // The watcher is attached only while the box has focus. Clearing focus first means
            // text set programmatically, as at 373, does not trigger filtering.
            searchInput.clearFocus();
            searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (searchInput.hasFocus()) {
                        searchInput.addTextChangedListener(RadioFragment.this);
                    } else {
                        searchInput.removeTextChangedListener(RadioFragment.this);
                    }
                }
            });

            // Attached before loadNextPage so the loaded page reaches stationsListener.
            contentNode.setListener(stationsListener);
            // With children already loaded, a pending reset clears the search, category and
            // station and shows all children. Otherwise the last stations list is shown again.
            // With no children, the spinner shows until the first page arrives.
            if (contentNode.children.size() > 0) {
                // initialize lists
                if (((MainActivity) getActivity()).isRadioListResetPending()) {
                    searchInput.setText("");
                    selectedCategory = null;
                    selectedStation = null;
                    searchActive = false;
                    stationsListener.onPageLoaded(contentNode, contentNode.children);
                } else {
                    stationsListener.onPageLoaded(contentNode, stations);
                }
            } else {
                radioProgressSpinner.setVisibility(View.VISIBLE);
                contentNode.loadNextPage();
            }
        }
    }

    @Override
    public void onStop() {
        // Detach before super so no late page or keystroke reaches this fragment. onStart attaches
        // both again.
        if (contentNode != null && radioListView != null) {
            contentNode.setListener(null);
            searchInput.removeTextChangedListener(this);
        }
        super.onStop();
    }

    /**
     * Each load replaces stations, even during a search, and then shows filteredStations. It also
     * clears the radio list reset flag.
     */
    private PagedListener stationsListener = new PagedListener() {
        @Override
        public void onPageLoaded(PagedList list, ArrayList<TreeNode> items) {
            ((MainActivity) getActivity()).setRadioListResetPending(false);

            // Tablets use a different row layout from phones.
            int radioListRowLayout = (layoutMetrics.isTablet) ? 2130903142 : 2130903143;
            // stations is always replaced. During a search, the list shown is the previous
            // filteredStations, not a new filter of these items.
            stations = items;
            ArrayList<TreeNode> listItems = items;
            if (searchActive) {
                listItems = filteredStations;
                searchInputCancel.setVisibility(View.VISIBLE);
            }

            // This tests the node's children, not items. Once anything is loaded, this branch runs
            // even for an empty category list.
            if (contentNode.children.size() > 0) {
                updateScrollState();
                radioAdapter = new RadioAdapter(getActivity(), radioListRowLayout, listItems, layoutMetrics.rowHeight, RadioFragment.this);
                radioListView.setAdapter(radioAdapter);
                // With no station selected, the first station of the current category, or of
                // favourites, is chosen.
                if (selectedStation == null) {
                    if (selectedCategory != null && selectedCategory.equals(favoritesLabel)) {
                        selectedStation = contentNode.getChildren(favouritesCache.getRadioList()).get(0);
                    } else {
                        selectedStation = contentNode.getChildrenByLabel(selectedCategory).get(0);
                    }
                }
                // The old check is cleared before the selected station is checked.
                radioListView.setItemChecked(radioListView.getCheckedItemPosition(), false);
                if (selectedStation != null) {
                    // The selected station is found by id in the displayed list, so the checked
                    // position matches the adapter's items.
                    int selectedStationIndex = ContentHelper.findIndex(listItems, selectedStation.getId());
                    radioListView.setItemChecked(selectedStationIndex, true);
                    radioListView.setSelection(selectedStationIndex);
                    ((MainActivity) getActivity()).showRadioDetails(selectedStation);
                }

                radioProgressSpinner.setVisibility(View.GONE);

                if (categories.size() > 0) {
                    categoryAdapter.selectedLabel = selectedCategory;
                }
                categorySelectionLayout.setEnabled(true);
            } else {
                radioProgressSpinner.setVisibility(View.GONE);
                noStations.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStateChanged(PagedList list) {
        }

    };

    /**
     * Each call returns a new Filter. performFiltering runs on a worker thread and publishResults
     * runs on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                final ArrayList<TreeNode> filteredList = new ArrayList<>();
                // A null stations list is rebuilt from the last search result before filtering.
                if (stations == null) {
                    stations = new ArrayList<>(filteredStations);
                }
                // Read once: a page load on the UI thread may replace stations while this runs.
                final ArrayList<TreeNode> stationList = stations;
                // Empty text returns the stations list object itself, so filteredStations then
                // refers to the same list.
                if (constraint == null || constraint.length() == 0) {
                    results.count = stationList.size();
                    results.values = stationList;
                } else {
                    // Matching is a case-insensitive prefix test on the "name" attribute. For
                    // example, "ro" matches "Rock FM" but not "Euro Hits".
                    String filterString = constraint.toString().toLowerCase();
                    for (int i = 0; i < stationList.size(); i++) {
                        TreeNode item = stationList.get(i);
                        String name = item.getAttribute("name").toString().toLowerCase();
                        if (name.startsWith(filterString)) {
                            filteredList.add(item);
                        }
                    }

                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredStations = (ArrayList<TreeNode>) results.values;
                // Every published result posts an unselect event and clears list choices, so no
                // station stays checked after a search.
                eventBus.post(new InternetRadioUnselectEvent());
                radioAdapter.setItems(filteredStations);
                radioListView.clearChoices();

                categoryAdapter.selectedLabel = selectedCategory;

                // With zero matches, the label shows a string resource followed by the typed text
                // in quotes.
                if (results.count == 0) {
                    labelNoSearchResults.setVisibility(View.VISIBLE);
                    labelNoSearchResults.setText(getString(2131099805) + " \"" + searchInput.getText().toString() + "\"");
                    radioListView.clearChoices();
                    updateScrollState();
                } else {
                    labelNoSearchResults.setVisibility(View.GONE);
                    updateScrollState();
                }

            }
        };
    }

    /**
     * The posted value is not read; any visibility change just recomputes scrolling.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    @SuppressWarnings ("unused")
    public void onInternetRadioControllerVisibilityChanged(BooleanHolder visibility) {
        updateScrollState();
    }

    /**
     * The position indexes filteredStations during a search and stations otherwise, matching the
     * list the adapter shows.
     */
    @SuppressWarnings ("unused")
    @OnItemClick (R.id.radioListView)
    public void onRadioListItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (searchActive) {
            selectedStation = filteredStations.get(position);
        } else {
            selectedStation = stations.get(position);
        }
        radioListView.setItemChecked(position, true);
        radioAdapter.notifyDataSetChanged();
        ((MainActivity) getActivity()).showRadioDetails(selectedStation);
    }

    @SuppressWarnings ("unused")
    @OnClick (R.id.search_input_cancel)
    public void onSearchInputCancel() {
        // Hiding the icon before setText("") makes the onTextChanged that follows skip its own
        // reset branch. The filter still runs with empty text and publishes the full list.
        searchInputCancel.setVisibility(View.GONE);
        labelNoSearchResults.setVisibility(View.GONE);
        searchInput.setText("");
        radioAdapter.setItems(stations);
        searchActive = false;
        updateScrollState();
    }

    /**
     * Any change filters again as long as stations is not empty. Non-empty text turns the search
     * on. Emptied text resets the list only if the cancel icon was showing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (stations.size() > 0) {
            getFilter().filter(s.toString());
        }
        if (s.length() > 0) {
            searchActive = true;
            searchInputCancel.setVisibility(View.VISIBLE);
        } else if (s.length() == 0) {
            if (searchInputCancel.getVisibility() == View.VISIBLE) {
                searchActive = false;
                searchInputCancel.setVisibility(View.GONE);
                labelNoSearchResults.setVisibility(View.GONE);
                radioAdapter.setItems(stations);
            }
        }
    }

    @Override
    @SuppressWarnings ("unused")
    @OnTouch (R.id.radioListView)
    public boolean onTouch(View v, MotionEvent event) {
        // touches are consumed while the category list animation is running
        boolean eventConsumed = true;
        // With no animation ever started, touches go straight to the list.
        if (categoryAnimation != null) {
            if (categoryAnimation.hasEnded()) {
                // After the animation ends with the panel open, a touch-down collapses it, and
                // that touch and the rest of its gesture are consumed. A closed panel lets touches
                // through.
                if (filterCategoriesListLayout.getLayoutParams().height > 0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        categoryAnimation = new ExpandAnimation(filterCategoriesListLayout, categoryListHeight, false);
                        categoryAnimation.setDuration(200);
                        filterCategoriesButton.setSelected(!filterCategoriesButton.isSelected());
                        filterCategoriesListLayout.startAnimation(categoryAnimation);
                    }
                } else {
                    // user can select a channel
                    eventConsumed = false;
                }
            }
        } else {
            eventConsumed = false;
        }
        return eventConsumed;
    }
}
