/*
 * Parses the services response into TreeNode children, keeping only available services and noting
 * the ids of the tv, vod and npvr services it keeps. After the server's services it appends a
 * Remote Control entry when enabled and always a Settings entry, both built locally. tvServiceId
 * persists across calls and narrows which tv service isAvailable accepts.
 */
package unnamed;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.JsonMapper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesProvider extends ChildrenProvider {

    /**
     * Zero means not yet seen; parseChildren sets each from the kept items.
     */
    public int tvServiceId = 0,
               vodServiceId = 0,
               npvrServiceId = 0;


    /**
     * An item is kept only if expires_at is non-empty and its lowercased service_type is in
     * settings.defaultCategories. Both keys must be present, or toString on null throws.
     */
    @SuppressWarnings("unchecked")
    private boolean isAvailable(Map<String,Object> item) {
        boolean ok = false;
        String sType, exp = item.get("expires_at").toString();
        if(!exp.isEmpty() && !exp.equals("")) {
            sType = item.get("service_type").toString().toLowerCase();
            // Once a tv id is known, only that tv service passes: with tvServiceId still 0 and tv
            // services 5 then 7 in one response, 5 is kept and sets tvServiceId, and 7 is dropped;
            // the same holds on later calls.
            if(!sType.equals("tv") || tvServiceId <= 0 || (int) item.get("id") == tvServiceId) {
                ArrayList<String> cats = settings.defaultCategories;
                for(int i = 0; i < cats.size(); ++i) {
                    // sType is lowercased but the categories are not, so only lowercase entries in
                    // defaultCategories can match.
                    if(sType.toLowerCase().equals(cats.get(i))) {
                        ok = true;
                        break;
                    }
                }
            }
        }
        return ok;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList<TreeNode> parseChildren(JSONObject response, TreeNode node) {
        ArrayList<TreeNode> children = new ArrayList<>();
        Map<String,Object> itemMap;
        JSONArray items;
        JSONObject embedded;
        try {
            embedded = response.getJSONObject("_embedded");
            if (embedded != null) {
                // org.json getters throw JSONException rather than return null, so a missing
                // _embedded or array, or a bad item, jumps to the catch; items already added stay
                // and the system entries are still appended.
                items = embedded.getJSONArray(getPathPrefix(node.getNodeType()));
                if (items != null) {
                    for (int i = 0; i < items.length(); ++i) {
                        itemMap = JsonMapper.toMap(items.getJSONObject(i));
                        if(isAvailable(itemMap)) {
                            children.add(new TreeNode(node, itemMap, node.pageSize, null));
                            if(itemMap.get("service_type").toString().toLowerCase().equals("tv")) {
                                tvServiceId = (int) itemMap.get("id");
                            }
                            // vod and npvr take the id of the last kept item of that type.
                            if(itemMap.get("service_type").toString().toLowerCase().equals("vod")) {
                                vodServiceId = (int) itemMap.get("id");
                            }
                            if(itemMap.get("service_type").toString().toLowerCase().equals("npvr")) {
                                npvrServiceId = (int) itemMap.get("id");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //
        //  'Remote Control' service
        //
        itemMap = null;
        // Neither system entry goes through isAvailable, so the category and tv rules don't apply
        // to them.
        if(settings.remoteControlEnabled) {
            try {
                itemMap = JsonMapper.toMap(
                    new JSONObject("{\"id\":12,\"name\":\"Remote Control\",\"service_type\":\"Remote Control\",\"_type\":\"system\",\"expires_at\":\"2050-10-08T06:04:25Z\"}")
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(itemMap != null) {
            children.add(new TreeNode(node, itemMap, node.pageSize, null));
        }

        //
        // 'Settings' service
        //
        itemMap = null;
        // The name comes from the localized string resource; this entry is always last.
        String res = "{\"id\":11,\"name\":\"" +
                     CubiGO.getAppContext().getString(R.string.setting_module_header) +
                     "\",\"service_type\":\"settings\",\"_type\":\"system\",\"expires_at\":\"2050-10-08T06:04:25Z\"}";
        try {
            itemMap = JsonMapper.toMap(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(itemMap != null) {
            children.add(new TreeNode(node, itemMap, node.pageSize, null));
        }

        return children;
    }

}
