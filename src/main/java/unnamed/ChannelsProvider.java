/*
 * Fetches a TV node's children from the API; only itemsPerPage reaches requestChildren, so page is
 * not used.
 */
package unnamed;

import java.util.Map;

public class ChannelsProvider extends ChildrenProvider {
    
    @Override
    public Map<String,Object> fetchPage(TreeNode node, int page, int itemsPerPage) {
        // Colour covers add include_additional_covers=true straight after the built path.
        String src = settings.useColorCovers ?
                     String.format("%s/%s%s", settings.apiUrl, super.buildUrl(node), "include_additional_covers=true") :
                     String.format("%s/%s", settings.apiUrl, super.buildUrl(node));
        return super.requestChildren(src, node, itemsPerPage);
    }

}
