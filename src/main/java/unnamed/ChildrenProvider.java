/*
 * Fetches one page of child nodes for a TreeNode from a paged JSON API. fetchPage builds the URL
 * from settings.apiUrl, a path chosen by node type in buildUrl, and the paging parameters.
 * requestChildren then adds the session id, makes a blocking OkHttp call and hands the parsed body
 * to parseChildren. parseChildren turns each entry of the response's _embedded array into a child
 * TreeNode. The children and the _total_entries count come back in a map under the keys "children"
 * and "total".
 */
package unnamed;

import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.JsonMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Basic item provider fetches data from items endpoint
 * <p/>
 * Services
 * services?...
 * <p/>
 * Items
 * services/{service_id}/items?...
 * <p/>
 * Products
 * services/{service_id}/items/{product_id}?...
 */
public class ChildrenProvider {

    /**
     * Set, together with settings and httpClient, by the app component's inject call in the
     * constructor; none of them is assigned anywhere else in this class.
     */
    ErrorReporter errorReporter;
    AppSettings settings;
    OkHttpClient httpClient;

    public ChildrenProvider() {
        CubiGO.getAppComponent().inject(this);
    }

    /**
     * Picks the key of the _embedded array that holds the children: the root lists "services", and
     * every other node type lists "items".
     */
    protected String getPathPrefix(TreeNode.NodeType nodeType) {
        if (nodeType == TreeNode.NodeType.ROOT_NODE) {
            return "services";
        } else {
            return "items";
        }
    }

    /**
     * Returns a path relative to settings.apiUrl that always ends in "?" or "&", so fetchPage can
     * append the paging parameters directly. Node types without a case, such as UNKNOWN_NODE or
     * the NPVR types, give an empty path.
     */
    protected String buildUrl(TreeNode node) {
        String url = "";

        // When analytics is on, category and recommendation requests ask for all profile contents;
        // the trailing "&" keeps the query well formed when paging is appended.
        String profileContentsParam = (settings.enableAnalytics ? "include_all_profile_contents=1&" : "");

        switch (node.getNodeType()) {
            case ROOT_NODE:
                url = "services?include_labels=true&";
                break;
            case SERVICE_NODE:
                url = String.format("services/%d/items?include_labels=true&", node.getId());
                break;
            case CATEGORY_NODE:
                // For example, category 9 under service 3 with analytics off gives
                // "services/3/items?category_id=9&".
                url = String.format("services/%d/items?category_id=%d&%s", node.getServiceId(), node.getId(), profileContentsParam);
                break;
            case PRODUCT_NODE:
                url = String.format("services/%d/items/%d?", node.getServiceId(), node.getId());
                break;
            case RECOMMENDATION_NODE:
                url = String.format("services/%d/product_recommendations/%d?%s", node.getServiceId(), node.getId(), profileContentsParam);
                break;
        }

        return url;
    }

    /**
     * A missing _embedded object or children array makes org.json throw JSONException, which is
     * caught below, so the method then returns an empty list, or whatever was parsed before the
     * failure, rather than throwing.
     */
    protected ArrayList<TreeNode> parseChildren(JSONObject jsonObject, TreeNode parent) {
        ArrayList<TreeNode> children = new ArrayList<>();

        try {
            JSONObject embObj = jsonObject.getJSONObject("_embedded");
            if (embObj != null) {
                // The root's children are read from "_embedded.services" and every other node's
                // children from "_embedded.items", matching the paths built in buildUrl.
                JSONArray childrenArr = embObj.getJSONArray(getPathPrefix(parent.getNodeType()));
                if (childrenArr != null) {
                    for (int i = 0; i < childrenArr.length(); i++) {
                        JSONObject obj = childrenArr.getJSONObject(i);
                        Map<String, Object> attrs = JsonMapper.toMap(obj);
                        TreeNode child = new TreeNode(parent, attrs, parent.pageSize, null);

                        // Product nodes get a rating derived from their id
                        if (child.getNodeType() == TreeNode.NodeType.PRODUCT_NODE) {
                            // The rating always falls between 2 and 5 for non-negative ids; for
                            // example, id 7 gives 2 + 3 = 5.
                            int rating = 2 + (child.getId() % 4);
                            child.setAttribute("random_rating", rating);
                        }
                        children.add(child);
                    }
                }
            }

            // Channels of a TV service are sorted by lcn
            if (isTvService(parent)) {
                ArrayList<TreeNode> sorted = new ArrayList<>();

                // Sorts children in place by their integer "lcn" attribute in ascending order, so
                // the caller receives the channels in that order.
                Collections.sort(children, new Comparator<TreeNode>() {
                    @Override
                    public int compare(TreeNode lhs, TreeNode rhs) {
                        return compareByLcn(lhs, rhs);
                    }

                    public int compareByLcn(TreeNode lhs, TreeNode rhs) {
                        return ((Integer) lhs.getAttribute("lcn")).compareTo((Integer) rhs.getAttribute("lcn"));
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return children;
    }

    public Map<String, Object> fetchPage(TreeNode node, int page, int pageSize) {
        // For example, an apiUrl of A, category 9 in service 3, analytics off, page 2 and size 20
        // give "A/services/3/items?category_id=9&per_page=20&page=2".
        String url = String.format("%s/%sper_page=%d&page=%d", settings.apiUrl, buildUrl(node), pageSize, page);
        return requestChildren(url, node, pageSize);
    }

    /**
     * Returns null only when apiUrl is null. Otherwise it returns a map with a list that may be
     * empty, because children starts as an empty list and parseChildren never returns null.
     */
    protected Map<String, Object> requestChildren(String apiUrl, TreeNode node, int perPage) {
        Map<String, Object> result = null;
        int total = 0;

        if (apiUrl != null) {

            // The session token is appended only to the copy of the URL sent over the network, not
            // to apiUrl.
            String url = String.format("%s&session_id=%s", apiUrl, settings.sessionToken);

            // The session id is kept out of the log
            Logger.info(apiUrl);

            ArrayList<TreeNode> children = new ArrayList<>();

            Request apiReq = new Request.Builder()
                    .url(url)
                    .tag(url)
                    .build();
            try {
                // Blocks the calling thread until the response arrives, so this must run off the
                // UI thread; TreeNode calls it from a background task.
                Response resp = httpClient.newCall(apiReq).execute();
                if (resp != null) {
                    String jsonStr = resp.body().string();

                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // An API-level error yields an empty list and a total of 0 without reporting a
                    // network error.
                    if (jsonObject.has("error")) {
                        Logger.error("ERROR: " + jsonObject.get("error").toString());
                    } else {
                        Logger.verbose("JSON RECEIVED: " + jsonObject.toString());
                        children = parseChildren(jsonObject, node);
                        // If _total_entries is missing or not a number, the exception is caught
                        // below after children were already parsed, so the result holds those
                        // children with a total of 0.
                        total = Integer.parseInt(jsonObject.get("_total_entries").toString());
                    }
                } else{
                    Logger.error("Error in basic provider ............");
                }
            } catch (Exception e) {
                Logger.error("EXCEPTION during response processing");
                errorReporter.postNetworkError();
                e.printStackTrace();
                total = 0;
            }

            if (children != null) {
                result = new HashMap<>();
                result.put("children", children);
                result.put("total", total);
            }
        }

        return result;
    }

    /**
     * True only for a service node whose service_type is "tv", compared case-insensitively, for
     * example "TV".
     */
    protected boolean isTvService(TreeNode node) {
        boolean result = false;
        if (node.getNodeType() == TreeNode.NodeType.SERVICE_NODE) {
            String serviceType = node.getAttribute("service_type").toString();

            serviceType = serviceType.toLowerCase();
            if (serviceType.equals("tv")) {
                result = true;
            }
        }

        return result;
    }

}
