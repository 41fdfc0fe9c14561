/*
 * Fetches a node's children with recursive=true, additional covers and per_page=1000 on the built
 * path; page is not passed on.
 */
package unnamed;

import java.util.Map;

public class RecommendationsProvider extends ChildrenProvider {

    @Override
    public Map<String,Object> fetchPage(TreeNode node, int page, int itemsPerPage) {
        String src = String.format("%s/%s%s&%s&%s",
                settings.apiUrl, super.buildUrl(node), "recursive=true",
                "include_additional_covers=true", "per_page=1000");
        return super.requestChildren(src, node, itemsPerPage);
    }

}
