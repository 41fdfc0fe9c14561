/*
 * Picks, from a node's kind, the provider that fetches its children; the providers are filled in
 * by the app component on construction.
 */
package unnamed;

import com.zalbevo.cubigo.application.CubiGO;

import java.util.Map;

public class ItemDataRouter {
    ChannelsProvider channelsProvider;
    ServicesProvider servicesProvider;
    RecommendationsProvider recommendationsProvider;
    ChildrenProvider childrenProvider;
    
    public ItemDataRouter() {
        CubiGO.getAppComponent().inject(this);
    }

    public Map<String,Object> fetch(TreeNode node, int page, int itemsPerPage) {
        // RECOMMENDATIONS and NPVR return null rather than a page, so callers must handle null;
        // any kind not listed goes to the generic childrenProvider.
        switch(node.getKind()) {
            case TV: {
                return channelsProvider.fetchPage(node, page, itemsPerPage);
            }
            case RECOMMENDATIONS: {
                return null;
            }
            case RADIO: {
                // RADIO uses the recommendations request, which asks for recursive results with up
                // to 1000 per page.
                return recommendationsProvider.fetchPage(node, page, itemsPerPage);
            }
            case SERVICES: {
                return servicesProvider.fetchPage(node, page, itemsPerPage);
            }
            case NPVR: {
                return null;
            }
            default: {
                return childrenProvider.fetchPage(node, page, itemsPerPage);
            }
        }
    }
    
}
