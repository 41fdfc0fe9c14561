/*
 * Holds app configuration and user state in public fields, backed by two SharedPreferences stores.
 * The constructor sets hard-coded defaults and reads the session and login values from the
 * package-named private preferences; saveStaticSettings writes the same eight keys back. User
 * values such as favorites, parental control, the PIN state, VOD bookmarks and swipe direction are
 * only valid after loadUserSettings receives a second preferences object. Until then those sets
 * and the map stay null and saveUserSettings does nothing. Each load method runs once per instance
 * because it returns early when its prefs field is already set, and Gson turns the bookmark map
 * into a JSON string and back.
 */
package com.zalbevo.cubigo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.misc.VodBookmarkMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AppSettings {
    public enum AccessLevel { NONE, BASIC, EXTENDED };

    public int buildNumber;

    public AccessLevel accessLevel;

    public String apiUrl;
    public String baseUrl;

    public boolean legacyMode;
    public boolean useColorCovers;
    public boolean enableAnalytics;
    public boolean enableDebugLog;
    public boolean useSecureConnection;
    public boolean ignoreSslErrors = false;

    public final int timeoutMs = 30000;
    public boolean showChannelNumbers;
    public boolean autoPlay;
    public ArrayList<String> defaultCategories;

    public String sessionToken;
    public String deviceUuid;
    public String sessionExpiresAt;
    public String username;
    public String password;
    public boolean rememberUser;
    public boolean acceptedTerms;
    public String favoritesUsername;

    public boolean remoteControlEnabled;
    public boolean parentalControlEnabled;
    public int parentalControlRating;
    public String parentalControlPin;
    public String pinLockEndDate;
    public int pinAttemptsLeft;

    /**
     * Not persisted, so it starts false for every new instance.
     */
    public boolean pinVerified = false;

    public boolean swipeReversed;
    public boolean needsRefresh;
    /**
     * Becomes true once loadUserSettings has read the user preferences.
     */
    public boolean prefsLoaded;

    /**
     * These stay null until loadUserSettings runs.
     */
    public Set<String> tvFavorites = null;
    public Set<String> radioFavorites = null;
    public Set<String> blockedTvChannels = null;
    public HashMap<Integer, String> vodBookmarks = null;

    public boolean npvrEnabled;
    public boolean hasRemoteControl = true;
    public boolean stbRequired;
    public boolean stbSessionStarted;
    public boolean demoMode;
    public String demoUser = "";
    public boolean clearOnExit;
    public boolean facebookShareEnabled;
    public boolean subscriptionEnabled = true;
    public int operatorId;
    public boolean developerMode;
    public boolean accessCheckEnabled;
    public boolean accessCheckSkipped;
    public boolean isDetailShown;
    public int pageSize = 10;
    public int maxWidth;
    public int maxLines;

    private SharedPreferences defaultPrefs = null;
    private SharedPreferences favoritesPrefs = null;

    /**
     * jsonParser is created here because loadUserSettings and saveUserSettings need it; the
     * application context must already be available.
     */
    public AppSettings() {
        jsonParser = new Gson();
        loadStaticSettings(CubiGO.getAppContext().getSharedPreferences(CubiGO.getAppContext().getPackageName(), Context.MODE_PRIVATE));
    }

    private void loadStaticSettings(SharedPreferences prefs) {
        // Storing prefs in defaultPrefs also marks the load as done, so later calls change
        // nothing.
        if (defaultPrefs == null) {
            defaultCategories = new ArrayList<String>(Arrays.asList("tv", "internet radio", "vod", "npvr", "system"));
            defaultPrefs = prefs;

            buildNumber = 158;
            legacyMode = false;

            enableDebugLog = false;
            useColorCovers = true;
            enableAnalytics = false;
            ignoreSslErrors = false;
            useSecureConnection = true;
            accessLevel = AccessLevel.EXTENDED;
            showChannelNumbers = false;
            autoPlay = true;
            apiUrl = "https://mw.tvoperator.example/json/api";
            baseUrl = "https://mw.tvoperator.example";

            // Missing keys read as empty strings or false.
            sessionToken = defaultPrefs.getString("com.zalbevo.cubigo.staticsession", "");
            deviceUuid = defaultPrefs.getString("com.zalbevo.cubigo.staticdeviceuuid", "");
            sessionExpiresAt = defaultPrefs.getString("com.zalbevo.cubigo.sessionexpiresat", "");
            username = defaultPrefs.getString("com.zalbevo.cubigo.staticusername", "");
            password = defaultPrefs.getString("com.zalbevo.cubigo.staticpassword", "");
            rememberUser = defaultPrefs.getBoolean("com.zalbevo.cubigo.rememberuser", false);
            favoritesUsername = defaultPrefs.getString("com.zalbevo.cubigo.usernameforfavorites", "");
            acceptedTerms = defaultPrefs.getBoolean("com.zalbevo.cubigo.useracceptedtermsandconditions", false);
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public void saveStaticSettings() {
        if (defaultPrefs != null) {
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putString("com.zalbevo.cubigo.staticsession", sessionToken);
            editor.putString("com.zalbevo.cubigo.staticdeviceuuid", deviceUuid);
            editor.putString("com.zalbevo.cubigo.sessionexpiresat", sessionExpiresAt);
            editor.putString("com.zalbevo.cubigo.staticusername", username);
            editor.putString("com.zalbevo.cubigo.staticpassword", password);
            editor.putBoolean("com.zalbevo.cubigo.rememberuser", rememberUser);
            editor.putString("com.zalbevo.cubigo.usernameforfavorites", favoritesUsername);
            editor.putBoolean("com.zalbevo.cubigo.useracceptedtermsandconditions", acceptedTerms);
            editor.apply();
        }
    }

    public void loadUserSettings(SharedPreferences prefs) {
        // Only the first call's prefs are used; later calls, even with a different store, are
        // ignored.
        if (favoritesPrefs == null) {
            favoritesPrefs = prefs;
            prefsLoaded = true;
            needsRefresh = false;

            tvFavorites = favoritesPrefs.getStringSet("com.zalbevo.cubigo.tvfavoritesstringset", new HashSet<String>());
            radioFavorites = favoritesPrefs.getStringSet("com.zalbevo.cubigo.radiofavoritesstringset", new HashSet<String>());
            blockedTvChannels = favoritesPrefs.getStringSet("com.zalbevo.cubigo.blockedtvchannelsstringset", new HashSet<String>());
            remoteControlEnabled = favoritesPrefs.getBoolean("com.zalbevo.cubigo.remotecontrolenabled",true);
            parentalControlEnabled = favoritesPrefs.getBoolean("com.zalbevo.cubigo.parentalcontrolenabled",false);
            parentalControlRating = favoritesPrefs.getInt("com.zalbevo.cubigo.parentalcontrolrating",0);
            parentalControlPin = favoritesPrefs.getString("com.zalbevo.cubigo.parentalcontrolpin","");
            pinLockEndDate = favoritesPrefs.getString("com.zalbevo.cubigo.pinlockenddate","");
            // Defaults: remote control on, parental control off, rating 0 and 3 PIN attempts.
            pinAttemptsLeft = favoritesPrefs.getInt("com.zalbevo.cubigo.pinattemptsleft",3);

            String vodBookmarksJson = favoritesPrefs.getString("com.zalbevo.cubigo.vodbookmarksmap", "");

            // A stored value that Gson cannot parse is wiped from storage, so the same parse error
            // does not repeat on the next load, and the map starts empty.
            if (!vodBookmarksJson.equals("")) {
                try {
                    VodBookmarkMap vodBookmarkMap = jsonParser.fromJson(vodBookmarksJson, VodBookmarkMap.class);

                    vodBookmarks = vodBookmarkMap.getNames();
                } catch (JsonSyntaxException e) {
                    clearVodBookmarks();
                    vodBookmarks = new HashMap<>();
                }
            } else {
                vodBookmarks = new HashMap<>();
            }

            swipeReversed = favoritesPrefs.getBoolean("com.zalbevo.cubigo.playbacktvchannelswipedirection", false);
        }
    }

    private void clearVodBookmarks() {
        if (favoritesPrefs != null) {
            SharedPreferences.Editor editor = favoritesPrefs.edit();
            editor.putString("com.zalbevo.cubigo.vodbookmarksmap", "");
            editor.apply();
        }
    }

    public void saveUserSettings()
    {
        if (favoritesPrefs != null) {
            SharedPreferences.Editor editor = favoritesPrefs.edit();
            editor.putStringSet("com.zalbevo.cubigo.tvfavoritesstringset", tvFavorites);
            editor.putStringSet("com.zalbevo.cubigo.radiofavoritesstringset", radioFavorites);
            editor.putStringSet("com.zalbevo.cubigo.blockedtvchannelsstringset", blockedTvChannels);
            editor.putBoolean("com.zalbevo.cubigo.remotecontrolenabled", remoteControlEnabled);
            editor.putBoolean("com.zalbevo.cubigo.parentalcontrolenabled", parentalControlEnabled);
            editor.putInt("com.zalbevo.cubigo.parentalcontrolrating", parentalControlRating);
            editor.putString("com.zalbevo.cubigo.parentalcontrolpin", parentalControlPin);
            editor.putString("com.zalbevo.cubigo.pinlockenddate", pinLockEndDate);
            editor.putInt("com.zalbevo.cubigo.pinattemptsleft", pinAttemptsLeft);

            // The whole bookmark map is serialized again on every save under a single key.
            VodBookmarkMap vodBookmarkMap = new VodBookmarkMap();
            vodBookmarkMap.setNames(vodBookmarks);

            editor.putString("com.zalbevo.cubigo.vodbookmarksmap", jsonParser.toJson(vodBookmarkMap));
            editor.putBoolean("com.zalbevo.cubigo.playbacktvchannelswipedirection", swipeReversed);
            editor.apply();
        }
    }

    /**
     * Returns a boxed Boolean; it is true only when both names are non-null and equal.
     */
    public Boolean isFavoritesUser() {
        return
            username != null &&
            favoritesUsername != null &&
            username.equals(favoritesUsername);
    }

    public boolean shouldClearOnExit() {
        return clearOnExit;
    }

    /**
     * The first maxLines lines of the text; 0 keeps it whole.
     */
    public String truncateText(String text, int maxLines) {
        // String.split drops trailing empty strings, so "a\nb\n" counts as 2 lines; with text
        // "a\nb\nc" and maxLines 2 the result is "a\nb".
        String[] lines = text.split("\n");
        if (maxLines <= 0 || lines.length <= maxLines) {
            return text;
        }
        String result = lines[0];
        for (int i = 1; i < maxLines; i++) {
            result += "\n" + lines[i];
        }
        return result;
    }

    public boolean hasParentalPin() {
        // True only for a non-null, non-empty PIN.
        return parentalControlPin != null && !parentalControlPin.equals("");
    }

    private Gson jsonParser;
}
