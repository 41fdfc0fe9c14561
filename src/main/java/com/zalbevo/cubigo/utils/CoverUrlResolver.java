/*
 * Turns a content tree node into an absolute cover image URL. The app component injects settings
 * and layoutMetrics in the constructor, so both fields are set before any method runs. getCoverUrl
 * first tries a size-specific entry inside a hash attribute, HD on tablets and mid on phones, then
 * falls back to a plain cover URL attribute, and prefixes baseUrl to any value not starting with
 * "http". When neither attribute yields a URL it returns an empty string.
 */
package com.zalbevo.cubigo.utils;

import com.zalbevo.cubigo.application.CubiGO;

import java.util.ArrayList;
import java.util.Map;

import unnamed.TreeNode;

public class CoverUrlResolver {
    public CoverUrlResolver() {
        CubiGO.getAppComponent().inject(this);
    }

    private String extractMobileCoverUrl(TreeNode item, String key) {
        String result = null;

        if (item.getAttribute(key) != null) {
            Map coverObject = (Map)item.getAttribute(key);

            if (layoutMetrics.isTablet) {
                if (coverObject.get("channel_mobile_hd") != null) {
                    Map cannelMobileHd = (Map)coverObject.get("channel_mobile_hd");
                    result = cannelMobileHd.get("url") != null ? cannelMobileHd.get("url").toString() : null;
                }
            } else {
                if (coverObject.get("channel_mobile_mid") != null) {
                    Map channelMobileMid = (Map)coverObject.get("channel_mobile_mid");
                    result = channelMobileMid.get("url") != null ? channelMobileMid.get("url").toString() : null;
                }
            }
        }

        return result;
    }

    public String getCoverUrl(TreeNode item) {
        // useColorCovers switches both the hash key and the fallback attribute to their color
        // variants.
        String key = settings.useColorCovers ? "color_covers_hash" : "covers_hash";
        String url = extractMobileCoverUrl(item, key);

        if (url == null) url = ContentHelper.getStringValue(item, settings.useColorCovers ? "color_cover_url" : "cover_url");

        if (url != null) {
            if (!url.startsWith("http")) {
                url = settings.baseUrl + url;
            }
        } else {
            url = "";
        }

        return url;
    }

    public String getFirstCoverUrl(TreeNode item) {
        ArrayList<Map> list = item.getAttributeList("covers");
        String url;

        // With two or more covers the second entry is used, otherwise the only one; the entry's
        // url is read without a null check.
        if (list != null && !list.isEmpty())
            url = list.get(list.size() > 1 ? 1 : 0).get("url").toString();
        else
            url = ContentHelper.getStringValue(item, "cover_url");

        return url.startsWith("http") ? url : settings.baseUrl + url;
    }

    AppSettings settings;
    LayoutMetrics layoutMetrics;
}
