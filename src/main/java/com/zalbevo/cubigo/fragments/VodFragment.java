/*
 * Runs a two-level browsing screen over contentNode. onActivityCreated pages contentNode five rows
 * at a time and feeds its children to categoryLoadListener, whose onPageLoaded builds or refreshes
 * the row adapter and prefetches each new row's items. Later pages of a row's node refresh only
 * that row's grid. Vertical scrolling asks contentNode for more rows and horizontal scrolling asks
 * a row's node for more items, with currentPage and the adapter's per-id loading flags holding
 * back duplicate requests. navigateInto goes one category down, and navigateUp and navigateToRoot
 * climb back, each replaying the new level through onPageLoaded.
 */
package com.zalbevo.cubigo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.adapters.CustomGridAdapter;
import com.zalbevo.cubigo.adapters.VodCategoriesAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.ui.TwoWayAbsListView;
import com.zalbevo.cubigo.ui.TwoWayAdapterView;
import com.zalbevo.cubigo.ui.TwoWayGridView;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectListView;

import unnamed.FlagHolder;
import unnamed.IntHolder;
import unnamed.PagedList;
import unnamed.PagedListener;
import unnamed.TreeNode;

/**
 * Shows contentNode's children as rows. Each row holds a horizontal grid of that child's own
 * children, and both levels load page by page.
 */
public class VodFragment extends CustomFragment implements AdapterView.OnItemClickListener {
    @Bind(R.id.vodCategoriesListView)
    EdgeEffectListView vodCategoriesListView;
    @Bind(R.id.vodProgressSpinner)
    ProgressBar vodProgressSpinner;
    @Bind(R.id.rootCategoryLabel)
    TextView rootCategoryLabel;
    @Bind(R.id.noContentsAvailable)
    TextView noContentsAvailable;
    @Bind(R.id.applicationLogo)
    ImageView applicationLogo;

    /**
     * Row positions whose first row page has already been handled in onPageLoaded; entries are
     * only added, so later pages of the same row skip the full list refresh.
     */
    private Set<Integer> notifiedPositions = new HashSet<>();
    /**
     * Last page asked for by vertical scrolling. While it is one ahead of
     * contentNode.getCurrentPage(), a request is in flight and no further page is asked for.
     */
    private int currentPage = 1;
    /**
     * Ids pushed by navigateInto, innermost on top. navigateUp and navigateToRoot pop one entry
     * per level climbed, so its depth tracks contentNode.
     */
    private Stack<Integer> categoryPath = new Stack<Integer>();
    /**
     * Set from FlagHolder events; while true, onPageLoaded drops every arriving page.
     */
    private boolean backgroundTransition = false;
    /**
     * Besides supplying rows, it keeps per-node loading flags: startLoading is called before a row
     * page is requested and stopLoading when that page arrives. It is set to null in
     * onDestroyView.
     */
    private VodCategoriesAdapter categoriesAdapter;

    private AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Triggers when at most two rows remain below the visible ones, e.g. 20 rows with 4
            // visible from 15 gives 20 - 19 = 1. If currentPage and contentNode both say 2,
            // currentPage becomes 3 and one request goes out; later events wait until contentNode
            // also reaches 3.
            if ((totalItemCount - (firstVisibleItem + visibleItemCount)) <= 2) {
                if (contentNode != null && !contentNode.isComplete() &&
                        currentPage == contentNode.getCurrentPage()) {
                    currentPage = contentNode.getCurrentPage() + 1;
                    contentNode.loadNextPage();
                }
            }

        }
    };
    private TwoWayAbsListView.OnScrollStateListener categoryGridListener = new TwoWayAbsListView.OnScrollStateListener() {
        @Override
        public void onScrollStateChanged(TwoWayAbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The grid's tag is read as its row index into contentNode.children. Inside a
            // category the only row is the child whose id was pushed last, so its index is looked
            // up instead. A grid without a tag is ignored.
            Object tag = view.getTag();
            if ((totalItemCount - (firstVisibleItem + visibleItemCount)) <= 2 && tag != null) {
                Integer pos = categoryPath.isEmpty() ? (Integer) tag
                        : ContentHelper.findIndex(contentNode.children, categoryPath.lastElement());
                if (contentNode.children.size() > pos) {
                    TreeNode rowNode = contentNode.children.get(pos);
                    if (rowNode != null && !rowNode.isComplete()) {
                        // Asks for more once the visible end passes the loaded items, e.g. 10
                        // loaded with first 6 and 4 visible gives 6 + 4 + 1 = 11 > 10. The loading
                        // flag for the row id blocks a second request until onPageLoaded calls
                        // stopLoading.
                        if (visibleItemCount + firstVisibleItem + 1 > rowNode.children.size()) {
                            if (categoriesAdapter != null && !categoriesAdapter.isLoading(rowNode.getId())) {
                                categoriesAdapter.startLoading(rowNode.getId());
                                rowNode.loadNextPage();
                            }
                        }
                    }
                }
            }

        }
    };
    private TwoWayAdapterView.OnItemClickListener categoryClickListener = new TwoWayAdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
            TreeNode selectedItem = (TreeNode) parent.getAdapter().getItem(position);
            if (selectedItem != null) {
                // With parental control on and the PIN not yet verified, an item is blocked if
                // either it or its parent fails the rating check. Instead of opening it,
                // MainActivity is asked to start a connection with code 6 for a product or 7 for a
                // category.
                if (settings.parentalControlEnabled && !settings.pinVerified &&
                        (!ratingGuard.isChannelAllowed(selectedItem) || !ratingGuard.isChannelAllowed(selectedItem.getParent()))) {
                    switch (selectedItem.getNodeType()) {
                        case PRODUCT_NODE:
                            ((MainActivity) CubiGO.getFirstContext()).startConnection(6);
                            break;
                        case CATEGORY_NODE:
                            ((MainActivity) CubiGO.getFirstContext()).startConnection(7);
                            break;
                    }
                } else {
                    switch (selectedItem.getNodeType()) {
                        case PRODUCT_NODE:
                            ((ProductSelectionListener) getActivity()).onProductSelected(selectedItem);
                            break;
                        case CATEGORY_NODE:
                            navigateInto(selectedItem);
                            break;
                    }
                }
            }

        }
    };
    /**
     * Receives page loads for contentNode and for each row node, and is also called directly to
     * replay children that are already loaded.
     */
    private PagedListener categoryLoadListener = new PagedListener() {
        @Override
        public void onStateChanged(PagedList pagedList) {

        }

        @Override
        public void onPageLoaded(PagedList pagedList, ArrayList<TreeNode> pageItems) {
            // Results arriving during a background transition, after detach, or while isAdded() is false
            // are dropped.
            if (backgroundTransition || getActivity() == null || !isAdded()) {
                return;
            }

            vodProgressSpinner.setVisibility(View.INVISIBLE);
            View viewItem = null;
            // A page either belongs to contentNode (rows) or to one row's node (that row's grid
            // items).
            if (pagedList == contentNode) {
                ArrayList<TreeNode> rootNodes = new ArrayList<>();
                rootCategoryLabel.setText(ContentHelper.getStringValue(
                        contentNode, "category_path"));
                // The logo takes the label's place when the node has no category_path text.
                if (rootCategoryLabel.getText().toString().isEmpty()) {
                    applicationLogo.setVisibility(View.VISIBLE);
                } else {
                   applicationLogo.setVisibility(View.GONE);
                }
                // Inside a category, only the child whose id was pushed last is shown, as one row;
                // if no child has that id, the row list is empty. At the top level every child is
                // a row.
                if (!categoryPath.isEmpty()) {
                    int rootId = categoryPath.lastElement();
                    for (TreeNode child : contentNode.children) {
                        if (child.getId() == rootId) {
                            rootNodes.add(child);
                            break;
                        }
                    }
                } else {
                    rootNodes = contentNode.children;
                }
                if (categoriesAdapter == null) {
                    categoriesAdapter = new VodCategoriesAdapter(getActivity(), rootNodes,
                            categoryGridListener, categoryClickListener);
                    vodCategoriesListView.setAdapter(categoriesAdapter);
                } else {
                    // At the service level, a replay of the children list itself (compared by
                    // identity) rebuilds the adapter, while a newly loaded page only refreshes it.
                    // Below that level the adapter is rebuilt each time, since rootNodes holds the
                    // single selected row.
                    if (contentNode.getNodeType() == TreeNode.NodeType.SERVICE_NODE) {
                        if (pageItems == contentNode.children) {
                            categoriesAdapter = new VodCategoriesAdapter(getActivity(),
                                    rootNodes, categoryGridListener, categoryClickListener);
                            vodCategoriesListView.setAdapter(categoriesAdapter);
                        } else {
                            categoriesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        categoriesAdapter = new VodCategoriesAdapter(getActivity(),
                                rootNodes, categoryGridListener, categoryClickListener);
                        vodCategoriesListView.setAdapter(categoriesAdapter);
                    }
                }
                // Only the items of this page are prefetched, so rows from earlier pages are not
                // requested again.
                prefetchCategories(pageItems);
            } else {
                TreeNode list = (TreeNode) pagedList;
                if (contentNode.getNodeType() == TreeNode.NodeType.SERVICE_NODE) {
                    // The row index is the node's position among its parent's children. It matches
                    // the list position only while that parent is contentNode.
                    Integer rowPosition = list.getParent().children.indexOf(list);
                    if (vodCategoriesListView.getAdapter() != null) {
                        if (!notifiedPositions.contains(rowPosition)) {
                            // The first page of each row refreshes the whole list only while
                            // contentNode is still on its first page; the position is recorded
                            // either way.
                            if (contentNode.getCurrentPage() == 1) {
                                categoriesAdapter.notifyDataSetChanged();
                            }
                            notifiedPositions.add(rowPosition);
                        }
                        // Counts the row as visible if it lies between the first visible position
                        // and that position plus the child count, both ends included.
                        Boolean isVisible = !(rowPosition < vodCategoriesListView.getFirstVisiblePosition() ||
                                rowPosition > vodCategoriesListView.getFirstVisiblePosition() + vodCategoriesListView.getChildCount());
                        if (rowPosition < vodCategoriesListView.getAdapter().getCount()) {
                            viewItem = vodCategoriesListView.getAdapter().getView(rowPosition, null, null);
                        }
                        if (viewItem != null && isVisible) {
                            TwoWayGridView rowGrid = viewItem.findViewById(R.id.vod_horizontal_grid_view);
                            ((CustomGridAdapter) rowGrid.getAdapter()).notifyDataSetChanged();
                        }
                        // Clears the row's loading flag so horizontal scrolling may request its
                        // next page.
                        categoriesAdapter.stopLoading(list.getId());
                    }
                } else {
                    // Below the service level the list has one row, at position 0, holding the
                    // selected category's grid.
                    View rowItem = vodCategoriesListView.getAdapter().getView(0, null, null);
                    viewItem = rowItem.findViewById(R.id.vod_horizontal_grid_view);
                    CustomGridAdapter adapter = (CustomGridAdapter) ((TwoWayGridView) viewItem).getAdapter();
                    adapter.notifyDataSetChanged();
                    categoriesAdapter.stopLoading(list.getId());
                }
            }
            noContentsAvailable.setVisibility(
                    categoriesAdapter.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Syncs currentPage with contentNode so that gridScrollListener's guard allows the next row
     * request, then starts loading each listed row's items ten at a time.
     */
    private void prefetchCategories(ArrayList<TreeNode> assets) {
        currentPage = contentNode.getCurrentPage();
        for (int i = 0; i < assets.size(); i++) {
            TreeNode node = assets.get(i);
            // Items with an empty category_path are skipped: no listener, page size or load is set
            // for them here.
            if (!ContentHelper.getStringValue(node, "category_path")
                    .equals("")) {
                node.setListener(categoryLoadListener);
                node.pageSize = 10;
                // A fully loaded row, e.g. 25 of 25, is replayed at once. With 10 of 25 loaded the
                // next page is requested, and with 3 loaded the row is reloaded.
                if (node.children.size() > 0 && node.children.size() == node.getTotal()) {
                    categoryLoadListener.onPageLoaded(node, node.children);
                } else {
                    categoriesAdapter.startLoading(node.getId());
                    if (node.children.size() >= node.pageSize) {
                        node.loadNextPage();
                    } else {
                        node.reload();
                    }
                }
            }
        }
    }

    /**
     * The tapped item's parent becomes contentNode and the item's id is pushed, so onPageLoaded
     * shows that item alone, as a row of its own children.
     */
    private void navigateInto(TreeNode selectedItem) {
        contentNode = selectedItem.getParent();
        contentNode.setListener(categoryLoadListener);
        categoryPath.push(selectedItem.getId());
        categoryLoadListener.onPageLoaded(contentNode, contentNode.children);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vod_categories, container, false);
        ButterKnife.bind(this, rootView);

        // logoutButton, settings and layoutMetrics are inherited fields. They are set by
        // injection in onCreate, which Android runs before onCreateView.
        logoutButton.setBackgroundResource(layoutMetrics.isTablet
                ? R.drawable.space : R.drawable.login_logout_gradient);
        vodCategoriesListView.setOnScrollListener(gridScrollListener);
        // The spinner stays visible until onPageLoaded handles the first page.
        vodProgressSpinner.setVisibility(View.VISIBLE);
        if (!layoutMetrics.isTablet) {
            logoutButton.setVisibility(View.VISIBLE);
        }
        noContentsAvailable.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CubiGO.getAppComponent().inject(this);
    }

    /**
     * Climbs one level unless contentNode has no parent or is the service node, popping one id and
     * replaying the new level. Returns false when nothing changed.
     */
    public boolean navigateUp() {
        boolean levelClimbed = false;
        if (contentNode.getParent() != null &&
                contentNode.getNodeType() != TreeNode.NodeType.SERVICE_NODE) {
            contentNode = contentNode.getParent();
            contentNode.setListener(categoryLoadListener);
            categoryPath.pop();
            categoryLoadListener.onPageLoaded(contentNode, contentNode.children);
            levelClimbed = true;
        }
        return levelClimbed;
    }

    public void navigateToRoot() {
        // atStartLevel stays true when no level was climbed, and then nothing is replayed.
        boolean atStartLevel = true;
        // Climbs until it reaches a node without a parent or the service node, popping one id per
        // level, and replays only the final level, once.
        while (contentNode.getParent() != null &&
                contentNode.getNodeType() != TreeNode.NodeType.SERVICE_NODE) {
            contentNode = contentNode.getParent();
            categoryPath.pop();
            atStartLevel = false;
        }
        if (!atStartLevel) {
            contentNode.setListener(categoryLoadListener);
            categoryLoadListener.onPageLoaded(contentNode, contentNode.children);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support library's child fragment manager field through reflection
        try {
            // If the field does not exist or cannot be set, the checked exception is wrapped in a
            // RuntimeException and thrown from onDetach.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (contentNode != null) {
            // With fewer than five children loaded, contentNode is reloaded. Otherwise its page
            // counter is reset to 1 and the first five are replayed. For example, with 12 cached
            // children all 12 rows are listed, since rootNodes is the whole children list, but
            // only rows 0 to 4 are prefetched.
            final int PAGE_SIZE = 5;
            contentNode.pageSize = PAGE_SIZE;
            contentNode.setListener(categoryLoadListener);
            if (contentNode.children.size() < PAGE_SIZE) {
                currentPage = 1;
                contentNode.reload();
            } else {
                contentNode.setCurrentPage(1);
                ArrayList<TreeNode> pageItems = new ArrayList<TreeNode>();
                for (int x = 0; x < PAGE_SIZE; x++) {
                    pageItems.add(contentNode.children.get(x));
                }
                categoryLoadListener.onPageLoaded(contentNode, pageItems);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later page load then builds a fresh adapter for the list view created in onCreateView.
        categoriesAdapter = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyOnBackgroundTransition(FlagHolder flag) {
        // Pages arriving while the flag is set are dropped, not queued.
        backgroundTransition = flag.getEnabled();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ;
    }

    /**
     * Any lock change refreshes the grid adapters of the rows currently on screen, so items redraw
     * under the new lock state; the holder's value is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParentalControlLockStateChanged(IntHolder holder) {
        View viewItem = null;

        for (int i = vodCategoriesListView.getFirstVisiblePosition();
             i < vodCategoriesListView.getFirstVisiblePosition() + vodCategoriesListView.getChildCount(); i++) {
            viewItem = vodCategoriesListView.getAdapter().getView(i, null, null);
            if (viewItem != null) {
                TwoWayGridView rowGrid = viewItem.findViewById(R.id.vod_horizontal_grid_view);
                ((CustomGridAdapter) rowGrid.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public interface ProductSelectionListener {
        public void onProductSelected(TreeNode category);
    }
}
