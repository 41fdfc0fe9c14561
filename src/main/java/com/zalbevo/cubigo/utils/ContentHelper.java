package com.zalbevo.cubigo.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Response;
import unnamed.CatchupEvent;
import unnamed.Logger;
import unnamed.ServiceHolder;
import unnamed.TreeNode;

/**
 * Reads values out of server items: a TreeNode's attributes, a CatchupEvent's data or a plain
 * Map. A missing item, key or value reads as "...".
 */
public class ContentHelper {
    public static final String MISSING = "...";

    private static Object valueOf(Object item, String key) {
        if (item instanceof TreeNode) {
            return ((TreeNode) item).getAttribute(key);
        }
        if (item instanceof CatchupEvent) {
            return ((CatchupEvent) item).getValue(key);
        }
        if (item instanceof Map) {
            return ((Map) item).get(key);
        }
        return null;
    }

    /**
     * The JSON object of the body as HashMap / ArrayList values, or null when the body can't be
     * read or is not a JSON object.
     */
    public static Map<String, Object> parseResponse(Response response, String tag) {
        try {
            return JsonMapper.toMap(new JSONObject(response.body().string()));
        } catch (IOException e) {
            Logger.error(tag + ": " + e.getMessage());
        } catch (JSONException e) {
            Logger.error(tag + ": " + e.getMessage());
        }
        return null;
    }

    public static String getStringValue(Object item, String key) {
        Object value = valueOf(item, key);
        return value != null ? value.toString() : MISSING;
    }

    public static String getMapString(Map<String, Object> map, String key) {
        return getStringValue(map, key);
    }

    public static String getString(Object item, String key) {
        return getStringValue(item, key);
    }

    public static String getFieldOrDefault(Object item, String key) {
        return getStringValue(item, key);
    }

    /**
     * A value of the "epg" map of the holder's service.
     */
    public static String getEpgValue(ServiceHolder holder, String key) {
        return getMapString(getMap(holder.getService(), "epg"), key);
    }

    public static String toStringOrEmpty(Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * Boolean.TRUE or the text "true".
     */
    public static boolean toBoolean(Object value) {
        return value != null && Boolean.valueOf(value.toString());
    }

    public static int getInt(Object item, String key) {
        return Integer.valueOf(getStringValue(item, key));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Object item, String key) {
        return (Map<String, Object>) valueOf(item, key);
    }

    /**
     * The index of the node with the given id, or -1.
     */
    public static int findIndex(List<TreeNode> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when the item's "content" map has a non-empty key ("source", "trailer").
     */
    public static boolean hasContent(Object item, String key) {
        Map<String, Object> content = getMap(item, "content");
        return content != null && content.get(key) != null && !content.get(key).toString().equals("");
    }

    /**
     * Free (no offers) or the first offer is owned: the server gives it an expires_at that is not
     * past. The same rule as OfferPurchaser.getOfferDescription.
     */
    @SuppressWarnings("unchecked")
    private static boolean ownsFirstOffer(Object item) {
        Map<String, Object> embedded = getMap(item, "_embedded");
        ArrayList<Map<String, Object>> offers = embedded != null ? (ArrayList<Map<String, Object>>) embedded.get("offers") : null;
        if (offers == null || offers.isEmpty()) {
            return true;
        }
        Object expiresAt = offers.get(0) != null ? offers.get(0).get("expires_at") : null;
        if (expiresAt == null) {
            return false;
        }
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return parser.parse(expiresAt.toString()).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isPurchased(Object item) {
        return ownsFirstOffer(item);
    }

    public static boolean isOfferActive(Object channel) {
        return ownsFirstOffer(channel);
    }

    /**
     * A device other than this app's own profile "Android" (SessionManager registers as it).
     */
    public static boolean isStbDevice(Map<String, Object> device) {
        return !getMapString(device, "device_profile_name").equals("Android");
    }

    /**
     * The item has a content for a set-top-box profile in "profile_contents" (asked for with
     * include_all_profile_contents).
     */
    @SuppressWarnings("unchecked")
    public static boolean isStbPlayable(Object item) {
        ArrayList<Map<String, Object>> contents = (ArrayList<Map<String, Object>>) valueOf(item, "profile_contents");
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                if (isStbDevice(contents.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A non-empty saved playback position for the item's id in vodBookmarks.
     */
    public static boolean hasSavedPosition(Object item, AppSettings settings) {
        String id = getStringValue(item, "id");
        if (id.equals(MISSING) || settings.vodBookmarks == null) {
            return false;
        }
        String position = settings.vodBookmarks.get(Integer.valueOf(id));
        return position != null && !position.equals("");
    }
}
