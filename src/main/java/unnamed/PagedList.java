/*
 * Paged child list whose subclasses supply fetchPage. loadNextPage asks for page currentPage + 1,
 * and the subclass must report the result through appendPage. appendPage adds the children,
 * advances the page, records the total and notifies the listener. Status prevents overlapping
 * requests, and isComplete uses the reported total to stop paging.
 */
package unnamed;

import java.util.ArrayList;

public abstract class PagedList {
    public int pageSize;
    public ArrayList<TreeNode> children;
    private int currentPage;
    private PagedListener listener;
    private int total;
    private LoadStatus status;

    /**
     * @param pageSize default pagesize
     */
    public PagedList(int pageSize, PagedListener listener) {
        // resetState runs first so children, the page counter, the total and the status exist
        // before the subclass constructor continues.
        resetState();
        this.pageSize = pageSize;
        this.listener = listener;
    }

    private void resetState() {
        this.currentPage = 0;
        this.total = 0;
        this.children = new ArrayList<TreeNode>();
        this.status = LoadStatus.RequestStatusNone;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int pageNumber) {
        currentPage = pageNumber;
    }

    public abstract void fetchPage(int newPage, int newPageSize);

    public void setListener(PagedListener listener) {
        this.listener = listener;
    }

    /**
     * Advances currentPage by one whatever page was requested, and the listener receives only the
     * newly added children.
     */
    protected void appendPage(ArrayList<TreeNode> children, int total) {
        this.children.addAll(children);
        this.currentPage++;
        this.total = total;
        this.status = LoadStatus.RequestStatusDone;

        if (listener != null) {
            listener.onPageLoaded(this, children);
        }
    }

    public int getTotal() {
        return total;
    }

    public void clear() {
        resetState();
        if (listener != null) {
            listener.onStateChanged(this);
        }
    }

    /**
     * Before any page has loaded, status is None, so the list never counts as complete. For
     * example, total 45 with pageSize 20 gives ceil(2.25) = 3 pages, so it is complete once
     * currentPage reaches 3.
     */
    public boolean isComplete() {
        boolean rv = false;
        if (this.status != LoadStatus.RequestStatusNone) {
            double pageCount = Math.ceil(((float) total) / ((float) pageSize));
            if (this.currentPage >= (pageCount)) {
                return true;
            }
        }

        return rv;
    }

    public void reload() {
        clear();
        loadNextPage();
    }

    /**
     * Ignored while a request is in progress or when all pages are loaded; otherwise the status
     * becomes InProgress until appendPage sets it to Done.
     */
    public void loadNextPage() {
        if (this.status != LoadStatus.RequestStatusInProgress) {
            if (!isComplete()) {
                this.status = LoadStatus.RequestStatusInProgress;
                fetchPage(currentPage + 1, pageSize);
            }
        }
    }

    /**
     * PagedList enumerations
     */
    public enum LoadStatus {
        RequestStatusNone,
        RequestStatusInProgress,
        RequestStatusDone
    }
}
