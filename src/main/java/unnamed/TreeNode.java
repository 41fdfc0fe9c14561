/*
 * Node of a browsable content tree backed by an attribute map from the API. Its node type is
 * derived from the "_type" attribute, or set directly for root and recommendation nodes. As a
 * PagedList, it loads children page by page: fetchPage starts a FetchTask. The task calls
 * itemDataRouter.fetch in the background and passes the returned "children" and "total" to
 * appendPage. The filter and lookup methods read the children loaded so far and their attributes.
 */
package unnamed;

import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.misc.BackgroundTask;

import java.util.ArrayList;
import java.util.Map;

/**
 * TreeNode class represents tree node.
 * Each node could have many subnodes, loaded page by page.
 * Node have type or kind.
 */
public class TreeNode extends PagedList {

    /**
     * Filled by the app component's inject call in each constructor; FetchTask uses it for every
     * page request.
     */
    ItemDataRouter itemDataRouter;

    private NodeType nodeType;
    private Map<String, Object> attributes;
    private TreeNode parent;

    /**
     * Build new recommendation child TreeNode for given parent node.
     *
     * @param parent   new node parent
     * @param pageSize default page size
     * @param listener PagedList Listener
     */
    public TreeNode(TreeNode parent, int pageSize, PagedListener listener) {
        // The node type is set to RECOMMENDATION_NODE before setAttributes, so setAttributes skips
        // the derivation from "_type".
        super(pageSize, listener);
        CubiGO.getAppComponent().inject(this);
        this.parent = parent;
        this.nodeType = NodeType.RECOMMENDATION_NODE;
        // Shares the parent's attribute map rather than copying it, so setAttribute on either node
        // changes both.
        this.setAttributes(this.parent.attributes);
    }

    public TreeNode(TreeNode parent, Map<String, Object> attributes, int pageSize, PagedListener listener) {
        super(pageSize, listener);

        CubiGO.getAppComponent().inject(this);
        this.parent = parent;
        this.nodeType = NodeType.UNKNOWN_NODE;
        this.setAttributes(attributes);

        // A node without a parent is always the root, whatever type setAttributes derived from
        // "_type".
        if (this.parent == null) {
            nodeType = NodeType.ROOT_NODE;
        }
    }

    /**
     * Compares with equals, so boxed ids match by value; an empty list gives false.
     */
    private boolean containsId(ArrayList<Integer> ids, Integer objId) {
        boolean found = false;
        for (int i = 0; i < ids.size(); i++) {
            found = ids.get(i).equals(objId);
            if (found) {
                break;
            }
        }
        return found;
    }

    /**
     * Keeps, in their current order, the loaded children without a "stub" attribute whose non-zero
     * "id" appears in ids.
     */
    private ArrayList<TreeNode> filterChildrenByIds(ArrayList<Integer> ids) {
        ArrayList<TreeNode> filteredArr = new ArrayList<TreeNode>();
        for (int i = 0; i < children.size(); i++) {
            TreeNode node = children.get(i);
            Object type = node.getAttribute("stub");
            if (type == null) {
                Integer childId = (Integer) node.getAttribute("id");
                if (childId != 0) {
                    if (containsId(ids, childId)) {
                        filteredArr.add(node);
                    }
                }
            }
        }

        return filteredArr;
    }

    /**
     * A child whose labels list contains the label more than once is added once per match.
     */
    private ArrayList<TreeNode> filterChildrenByLabel(String label) {

        ArrayList<TreeNode> filteredArr = new ArrayList<TreeNode>();
        for (int i = 0; i < children.size(); i++) {
            TreeNode node = children.get(i);
            ArrayList labels = node.getAttributeList("labels");
            if (labels != null) {
                for (int j = 0; j < labels.size(); j++) {
                    if (label.equals(labels.get(j).toString())) {
                        filteredArr.add(node);
                    }
                }
            }
        }
        return filteredArr;
    }

    /**
     * Returns null both when no attribute map is set and when the key is absent.
     */
    public Object getAttribute(String attrName) {
        if (attributes != null) {
            if (attributes.containsKey(attrName)) {
                return attributes.get(attrName);
            }
        }
        return null;
    }

    /**
     * Filtering by ids applies only to service nodes with a non-null ids list; otherwise the live
     * children list itself is returned, not a copy.
     */
    public ArrayList<TreeNode> getChildren(ArrayList<Integer> ids) {
        ArrayList<TreeNode> chld = children;
        if (nodeType == NodeType.SERVICE_NODE) {
            if (ids != null) {
                chld = filterChildrenByIds(ids);
            }
        }
        return chld;
    }

    @Override
    public void fetchPage(int newPage, int newSize) {
        
        // Only logs; every request still goes to the network, even when the page is already held
        // in children.
        if ((newPage * newSize) <= children.size()) {
            Logger.debug("We should return subtable from children table");
        }

        // The task runs in the background; its result reaches appendPage on success.
        new FetchTask(this, newPage, newSize).execute();
    }

    public void setAttribute(String attrName, Object attrValue) {
        if (attributes != null) {
            attributes.put(attrName, attrValue);
        }
    }

    /**
     * Strips nested "items" and "services" lists out of the "_embedded" map, so a node does not
     * keep its children's raw data; the map passed in is changed, not a copy.
     */
    public void setAttributes(Map<String, Object> attrValue) {
        attributes = attrValue;

        if (attributes != null) {
            if ((Map) attributes.get("_embedded") != null) {
                if (((Map) attributes.get("_embedded")).get("items") != null) {
                    ((Map) attributes.get("_embedded")).remove("items");
                }
                if (((Map) attributes.get("_embedded")).get("services") != null) {
                    ((Map) attributes.get("_embedded")).remove("services");
                }
            }

            // Later checks override earlier ones, so a "_type" of "service_folder" ends as
            // NPVR_FOLDER_NODE. Any type containing "category" is CATEGORY_NODE and skips the
            // other checks. A "_type" that matches nothing leaves UNKNOWN_NODE.
            if (nodeType == NodeType.UNKNOWN_NODE) {
                String itemType = attributes.get("_type").toString();
                if (itemType.equals("root")) {
                    nodeType = NodeType.ROOT_NODE;
                }

                if (itemType.contains("category")) {
                    nodeType = NodeType.CATEGORY_NODE;
                } else {
                    if (itemType.contains("service")) {
                        nodeType = NodeType.SERVICE_NODE;
                    }

                    if (itemType.contains("product")) {
                        nodeType = NodeType.PRODUCT_NODE;
                    }
                    if (itemType.contains("channel")) {
                        nodeType = NodeType.PRODUCT_NODE;
                    }

                    if (itemType.contains("folder")) {
                        nodeType = NodeType.NPVR_FOLDER_NODE;
                    }

                    if (itemType.contains("collection")) {
                        nodeType = NodeType.NPVR_RECORDING_NODE;
                    }
                }
            }
        }
    }

    public ArrayList getAttributeList(String attrName) {
        if (attributes != null) {
            if (attributes.containsKey(attrName)) {
                return (ArrayList) attributes.get(attrName);
            }
        }
        return null;
    }

    public ArrayList<TreeNode> getChildrenByLabel(String label) {
        ArrayList<TreeNode> chld = children;
        if (nodeType == NodeType.SERVICE_NODE) {
            if (label != null) {
                chld = filterChildrenByLabel(label);
            }
        }
        return chld;
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * Walks up the parents to the nearest service node; a node with no service ancestor returns 0.
     */
    public int getServiceId() {
        if (nodeType == NodeType.SERVICE_NODE) {
            return (((Integer) attributes.get("id")).intValue());
        } else {
            if (parent != null) {
                return parent.getServiceId();
            }
        }

        return 0;
    }

    /**
     * Root nodes map to SERVICES. Service nodes map by their lower-cased service_type, for example
     * "Internet Radio" to RADIO, and all others are BASIC.
     */
    public ContentKind getKind() {
        ContentKind kind = ContentKind.BASIC;

        if (nodeType == NodeType.ROOT_NODE) {
            return ContentKind.SERVICES;
        }

        if (nodeType == NodeType.SERVICE_NODE) {
            String serviceType = getAttribute("service_type").toString().toLowerCase();
            switch (serviceType) {
                case "npvr":
                    return ContentKind.NPVR;
                case "internet radio":
                    return ContentKind.RADIO;
                case "tv":
                    return ContentKind.TV;
            }
        }

        return kind;
    }

    public int getId() {
        // Reads the node's "id" attribute, which must be present and an Integer; recommendation
        // nodes therefore return their parent's id.
        return (((Integer) attributes.get("id")).intValue());
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    /**
     * NodeTypes derived from the node's _type attribute
     * */
    public enum NodeType {
        UNKNOWN_NODE,
        ROOT_NODE,
        SERVICE_NODE,
        CATEGORY_NODE,
        PRODUCT_NODE,
        RECOMMENDATION_NODE,
        NPVR_FOLDER_NODE,
        NPVR_RECORDING_NODE
    }

    public enum ContentKind {
        BASIC,
        NPVR,
        SERVICES,
        RECOMMENDATIONS,
        TV,
        RADIO
    }

    /**
     * An inner class so that fetchFromProvider can reach itemDataRouter; node is the TreeNode that
     * started the fetch.
     */
    private class FetchTask extends BackgroundTask {
        private TreeNode node;
        private int page;
        private int perPage;

        public FetchTask(TreeNode node, int page, int perPage) {
            this.node = node;
            this.page = page;
            this.perPage = perPage;
        }

        @Override
        protected	void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onSuccess(Object result) {
            // Runs after the background call finishes and passes the returned map on to
            // handleResult.
            handleResult((Map)result);
        }

        @SuppressWarnings("unchecked")
        protected void handleResult(Map<String, Object> result) {
            super.onSuccess(result);
            ArrayList<TreeNode> children = (ArrayList<TreeNode>)result.get("children");
            // The map must hold an ArrayList under "children" and an Integer under "total", the
            // shape ChildrenProvider.requestChildren builds.
            int total = ((Integer)result.get("total")).intValue();
            node.appendPage(children, total);
        }

        public Map<String, Object> fetchFromProvider() {
            Map<String, Object> result = null;
            Logger.debug("Calling provMgr fetch");
            // Runs on the background thread through call(), so the provider's blocking request
            // does not block the caller of fetchPage.
            result = itemDataRouter.fetch(node, page, perPage);

            return result;
        }

        @Override
        protected void onFinally() {
            super.onFinally();
        }

        @Override
        public Object call() {
            return fetchFromProvider();
        }

    }
}
