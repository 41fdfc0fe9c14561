/*
 * Callback for a PagedList. PagedList calls onStateChanged after clear and onPageLoaded with only
 * the children added by that page.
 */
package unnamed;

import java.util.ArrayList;

public interface PagedListener {

    void onStateChanged(PagedList list);

    void onPageLoaded(PagedList list, ArrayList<TreeNode> children);
}
