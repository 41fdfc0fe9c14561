package unnamed;

import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps two favourite id sets, stored as tvFavorites and radioFavorites in AppSettings. Each set
 * is held as a map keyed by the decimal id string, for lookups, and as an Integer list. The lists
 * load lazily through getTvList and getRadioList.
 */
public class FavouritesCache {
    public interface Listener { void onChanged(); }

    AppSettings settings;

    private HashMap<String,Integer> tvMap = new HashMap<>();
    private Listener tvListener = null;
    private ArrayList<Integer> tvList = null;

    private HashMap<String,Integer> radioMap = new HashMap<>();
    private Listener radioListener = null;
    private ArrayList<Integer> radioList = null;

    
    public FavouritesCache() {
        CubiGO.getAppComponent().inject(this);
    }


    /**
     * Returns null for a null set. The values are always 1, and only the keys matter.
     */
    private HashMap<String,Integer> toHashMap(Set<String> set) {
        HashMap<String,Integer> map = null;

        // the radio list is created here only when its own set is converted, so loading the
        // tv list leaves the radio list to be loaded from its set
        if(radioList == null && set == settings.radioFavorites) {
            radioList = new ArrayList<>();
        }
        if(set != null) {
            Object[] list = set.toArray();
            map = new HashMap<>();
            for(int ii = 0; ii < list.length; ++ii) {
                map.put((String) list[ii], 1);
            }
        }

        return map;
    }


    private void saveTvFavourites(HashMap<String,Integer> map) {
        settings.tvFavorites = toKeySet(map);
        settings.saveUserSettings();
    }


    /**
     * Every key must be a decimal string, or parseInt throws NumberFormatException. The order
     * follows the set's iteration order.
     */
    private ArrayList<Integer> toIntegerList(Set<String> set) {
        ArrayList<Integer> idList = new ArrayList<>();
        Object[] keys = set.toArray();
        for(int ii = 0; ii < keys.length; ++ii) {
            idList.add(Integer.parseInt((String) keys[ii]));
        }
        return idList;
    }


    private void saveRadioFavourites(HashMap<String,Integer> map) {
        settings.radioFavorites = toKeySet(map);
        settings.saveUserSettings();
    }


    /**
     * Copies the keys into a new HashSet, so the saved settings never share the map's key set.
     */
    private Set<String> toKeySet(HashMap<String,Integer> map) {
        ArrayList<String> keys = new ArrayList<>();
        Object[] list = map.keySet().toArray();
        for(int ii = 0; ii < list.length; ++ii) {
            Logger.debug("Favourites: cache product Id: " + list[ii]);
            keys.add((String) list[ii]);
        }
        return new HashSet<String>(keys);
    }


    /**
     * If no set is stored, tvMap becomes null and tvList stays null, so getTvList returns
     * null.
     */
    private void loadTvFavourites() {
        Set<String> set = settings.tvFavorites;
        tvMap = toHashMap(set);
        if(tvMap != null) {
            tvList = toIntegerList(set);
        }
    }


    private void loadRadioFavourites() {
        Set<String> set = settings.radioFavorites;
        radioMap = toHashMap(set);
        if(radioMap != null) {
            radioList = toIntegerList(set);
        }
    }

    public HashMap<String,Integer> getTvMap() {
        return tvMap;
    }


    public void setTvListener(Listener listener) {
        tvListener = listener;
    }


    /**
     * tvList must already be loaded through getTvList or reload. A null or duplicate id
     * changes nothing, but the set is still saved and the listener notified.
     */
    public void addTvFavourite(Integer id) {
        // Keys use the decimal form, e.g. 42 gives "42", matching the saved strings.
        if(id != null && tvMap.get(String.format("%s", id)) == null) {
            tvMap.put(String.format("%s", id), 1);
            tvList.add(id);
        }

        saveTvFavourites(tvMap);
        if(tvListener != null) {
            tvListener.onChanged();
        }
    }


    public HashMap<String,Integer> getRadioMap() {
        return radioMap;
    }


    public void setRadioListener(Listener listener) {
        radioListener = listener;
    }


    public void addRadioFavourite(Integer id) {
        if(id != null && radioMap.get(String.format("%s", id)) == null) {
            radioMap.put(String.format("%s", id), 1);
            radioList.add(id);
        }

        saveRadioFavourites(radioMap);
        if(radioListener != null) {
            radioListener.onChanged();
        }
    }


    public ArrayList<Integer> getTvList() {
        if(tvList == null) {
            loadTvFavourites();
        }
        return tvList;
    }


    public void removeTvFavourite(Integer id) {
        if(id != null && tvMap.get(String.format("%s", id)) != null) {
            tvMap.remove(String.format("%s", id));
            // id is an Integer, so remove(Object) removes that value rather than an index. For
            // example, remove(3) drops the entry 3, not the fourth element.
            tvList.remove(id);
        }

        saveTvFavourites(tvMap);
        if(tvListener != null) {
            tvListener.onChanged();
        }
    }


    public ArrayList<Integer> getRadioList() {
        if(radioList == null) {
            loadRadioFavourites();
        }
        return radioList;
    }


    public void removeRadioFavourite(Integer id) {
        if(id != null && radioMap.get(String.format("%s", id)) != null) {
            radioMap.remove(String.format("%s", id));
            // id is an Integer, so remove(Object) removes that value rather than an index.
            radioList.remove(id);
        }

        saveRadioFavourites(radioMap);
        if(radioListener != null) {
            radioListener.onChanged();
        }
    }


    /**
     * Drops both lists and loads them again from the settings.
     */
    public void reload() {
        tvList = null;
        radioList = null;
        loadTvFavourites();
        loadRadioFavourites();
    }

}
