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
 * load lazily through getFirstList and getSecondList.
 */
public class FavouritesCache {
    public interface Listener { void onChanged(); }

    AppSettings cache;

    private HashMap<String,Integer> firstMap = new HashMap<>();
    private Listener firstListener = null;
    private ArrayList<Integer> firstList = null;

    private HashMap<String,Integer> secondMap = new HashMap<>();
    private Listener secondListener = null;
    private ArrayList<Integer> secondList = null;

    
    public FavouritesCache() {
        CubiGO.getAppComponent().inject(this);
    }


    /**
     * Returns null for a null set. The values are always 1, and only the keys matter.
     */
    private HashMap<String,Integer> toHashMap(Set<String> set) {
        HashMap<String,Integer> map = null;

        // the second list is created here only when its own set is converted, so loading the
        // first list leaves the second to be loaded from its set
        if(secondList == null && set == cache.radioFavorites) {
            secondList = new ArrayList<>();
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


    private void saveFirstCache(HashMap<String,Integer> map) {
        cache.tvFavorites = toKeySet(map);
        cache.saveUserSettings();
    }


    /**
     * Every key must be a decimal string, or parseInt throws NumberFormatException. The order
     * follows the set's iteration order.
     */
    private ArrayList<Integer> toIntegerList(Set<String> set) {
        ArrayList<Integer> firstList = new ArrayList<>();
        Object[] keys = set.toArray();
        for(int ii = 0; ii < keys.length; ++ii) {
            firstList.add(Integer.parseInt((String) keys[ii]));
        }
        return firstList;
    }


    private void saveSecondCache(HashMap<String,Integer> map) {
        cache.radioFavorites = toKeySet(map);
        cache.saveUserSettings();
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
     * If no set is stored, firstMap becomes null and firstList stays null, so getFirstList returns
     * null.
     */
    private void loadFirstCache() {
        Set<String> set = cache.tvFavorites;
        firstMap = toHashMap(set);
        if(firstMap != null) {
            firstList = toIntegerList(set);
        }
    }


    private void loadSecondCache() {
        Set<String> set = cache.radioFavorites;
        secondMap = toHashMap(set);
        if(secondMap != null) {
            secondList = toIntegerList(set);
        }
    }

    public HashMap<String,Integer> getFirstMap() {
        return firstMap;
    }


    public void setFirstListener(Listener listener) {
        firstListener = listener;
    }


    /**
     * firstList must already be loaded through getFirstList or reload. A null or duplicate id
     * changes nothing, but the set is still saved and the listener notified.
     */
    public void addFirst(Integer id) {
        // Keys use the decimal form, e.g. 42 gives "42", matching the saved strings.
        if(id != null && firstMap.get(String.format("%s", id)) == null) {
            firstMap.put(String.format("%s", id), 1);
            firstList.add(id);
        }

        saveFirstCache(firstMap);
        if(firstListener != null) {
            firstListener.onChanged();
        }
    }


    public HashMap<String,Integer> getSecondMap() {
        return secondMap;
    }


    public void setSecondListener(Listener listener) {
        secondListener = listener;
    }


    public void addSecond(Integer id) {
        if(id != null && secondMap.get(String.format("%s", id)) == null) {
            secondMap.put(String.format("%s", id), 1);
            secondList.add(id);
        }

        saveSecondCache(secondMap);
        if(secondListener != null) {
            secondListener.onChanged();
        }
    }


    public ArrayList<Integer> getFirstList() {
        if(firstList == null) {
            loadFirstCache();
        }
        return firstList;
    }


    public void removeFirst(Integer id) {
        if(id != null && firstMap.get(String.format("%s", id)) != null) {
            firstMap.remove(String.format("%s", id));
            // id is an Integer, so remove(Object) removes that value rather than an index. For
            // example, remove(3) drops the entry 3, not the fourth element.
            firstList.remove(id);
        }

        saveFirstCache(firstMap);
        if(firstListener != null) {
            firstListener.onChanged();
        }
    }


    public ArrayList<Integer> getSecondList() {
        if(secondList == null) {
            loadSecondCache();
        }
        return secondList;
    }


    public void removeSecond(Integer id) {
        if(id != null && secondMap.get(String.format("%s", id)) != null) {
            secondMap.remove(String.format("%s", id));
            // id is an Integer, so remove(Object) removes that value rather than an index.
            secondList.remove(id);
        }

        saveSecondCache(secondMap);
        if(secondListener != null) {
            secondListener.onChanged();
        }
    }


    /**
     * Drops both lists and loads them again from the settings.
     */
    public void reload() {
        firstList = null;
        secondList = null;
        loadFirstCache();
        loadSecondCache();
    }

}
