/*
 * Fetches recording folders, then recording items, builds a display folder list and sends it to
 * each NpvrListener; it also fetches recording margins and quota. A successful loadFolders stores
 * the parsed folders and chains loadItems. loadItems normalizes the items, rebuilds folderList,
 * attaches the items to folders, notifies listeners and re-arms the 30-second refresh.
 * refreshRunnable calls refresh, which repeats loadFolders and loadCustomerInfo without showing
 * errors. The fields folders, items, folderList and currentFolder are shared between these HTTP
 * callbacks, and refresh does nothing until a loadFolders call has set currentFolder.
 */
package unnamed;

import android.os.Handler;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The NpvrFolderManager class detects and directs requests to download an up to
 * date list of folders and recordings from the API.

 * This class also schedules refresh of all metadata as necessary, and normalizes
 * and delivers this data through the NpvrListener delegates to associated handlers.
 */
public class NpvrFolderManager extends ChildrenProvider {

	/**
	 * Set before loadItems is chained, so buildFolderList always sees the folders from the same
	 * cycle.
	 */
	private ArrayList<TreeNode> 	folders;
    private ArrayList<TreeNode> 	items;
    
    /**
     * Rebuilt in place, so a reference handed to listeners earlier sees the new contents.
     */
    public  ArrayList<TreeNode> 	folderList = new ArrayList();
    
    /**
     * Margins are stored in seconds as received; listeners get them in whole minutes, e.g. 90
     * becomes 1.
     */
    public  int 					startMargin;
    public  int 					endMargin;
    private int 					quotaTotal;
    private int 					quotaUsed;
    
    /**
     * Parent of every parsed node; refresh stays idle while this is null.
     */
    private TreeNode 				currentFolder;
	private ArrayList<NpvrListener> listeners = new ArrayList();

    ErrorReporter 		errorHandler;
    OkHttpClient 		httpClient;
    ServicesProvider 	servicesProvider;
    AppSettings 		settings;

	private boolean 	loading = false;
    /**
     * Created without a Looper argument, so refreshRunnable runs on the thread that constructed
     * this manager.
     */
    private Handler 	handler = new Handler();
    
    private Runnable 	refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// refresh state periodically, every 30 seconds
			//
			refresh();
			// Self-reposting keeps the cycle alive even when a load fails and scheduleRefresh is
			// never reached.
			handler.postDelayed(this, 30000L);
		}
	};

	/**
	 * Injection fills errorHandler, httpClient, servicesProvider and settings.
	 */
	public NpvrFolderManager() {
		CubiGO.getAppComponent().inject(this);
	}
	
	/**
	 * Tags each folder map with _type "folder" in place. A parent's page size is inherited, else
	 * 1000. A ClassCastException keeps the folders parsed so far.
	 */
	private ArrayList<TreeNode> parseFolders(Map<String, Object> response, TreeNode parent) {
		ArrayList<TreeNode> 			folders = new ArrayList();
		try {
			ArrayList<Map<String, Object>>	foldersArr;
			foldersArr = (ArrayList<Map<String, Object>>)response.get("npvr_folders");
			if (foldersArr != null) {
				for (Map<String, Object> folder: foldersArr) {
					folder.put("_type", "folder");
					folders.add(new TreeNode(parent, folder, (parent != null) ? parent.pageSize : 1000, null));
				}
			}
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
		return folders;
	}

	/**
	 * Changes each item map in place: to_record becomes scheduled, and to_delete or deleted
	 * becomes failed. Other states are kept, and page size follows the same rule as folders.
	 */
	private ArrayList<TreeNode> parseItems(Map<String, Object> response, TreeNode parent) {
		ArrayList<TreeNode> 			items = new ArrayList();

		// go through items
		Map<String, Object> embedded = (Map<String, Object>)response.get("_embedded");
		ArrayList<Map<String, Object>> itemsArr = (ArrayList<Map<String, Object>>)embedded.get("items");
		for (int i = 0; i < itemsArr.size(); i++) {
			Map<String, Object> item = itemsArr.get(i);
			
			// normalize npvr states
			//
			String state = item.get("npvr_state").toString();
			if (state.equals("to_record")) {
				item.put("npvr_state", "scheduled");
			}
			else
			if (state.equals("to_delete") || state.equals("deleted")) {
				item.put("npvr_state", "failed");
			}
			items.add(new TreeNode(parent, item, (parent != null) ? parent.pageSize : 1000, null));
		}
		
		return items;
	}	
	
	private void loadItems(TreeNode parent, final boolean showErrors) {
		// per_page=10000 fetches every item in one page; parent only becomes the nodes' parent and
		// is not part of the URL.
		String url = String.format("%s/services/%s/items?per_page=10000&session_id=%s&include_extended=true", settings.apiUrl, servicesProvider.npvrServiceId, settings.sessionToken);
		// keep the session id out of the log
    	Logger.info(url.replace("session_id=" + settings.sessionToken, "session_id=***"));

		final Request request = new Request.Builder()
			.url(url)
			.tag(url)
			.build();
		
		httpClient.newCall(request).enqueue(new Callback()  {
			@Override
			public void onFailure(Call call, IOException e) {
				// Network errors surface only when asked for; refresh always passes false.
				if (showErrors)
					errorHandler.postNetworkError();
			}
			
			@Override
			public void onResponse(Call call, Response response) {

        		Map<String, Object> map = ContentHelper.parseResponse(response, NpvrFolderManager.class.getName());
	        	if (map != null) {
	    			if (map.get("error") == null) {
	    				ArrayList<TreeNode> items = parseItems(map, currentFolder);
						if (items != null) {
							// Stored before buildFolderList, which reads items while attaching
							// them to folders.
							NpvrFolderManager.this.items = items;
							buildFolderList();
							for (final NpvrListener listener : listeners) {
								listener.onRecordingsUpdated(folders, NpvrFolderManager.this.items, folderList);
							}
							// Each successful item load restarts the 30-second countdown.
							scheduleRefresh();
						}
	    			}
	    			else {
	    				// API errors are only logged; listeners are not told.
	    				Logger.error(errorHandler.getErrorMessage((Map)map.get("error")));
	    			}
				}			
			}
		});		
	}		
	
    /**
     * Rebuilds folderList: five fixed folders with ids -1 to -5 and page size 10000, then the API
     * folders. Normal, series and keyword folders get an icon; other types keep none. Items are
     * then attached.
     */
    private void buildFolderList() {
 
    	// Cleared, not replaced, so the list object keeps its identity.
    	folderList.clear();

		HashMap<String, Object> folderData;
		
		// build folder list
		folderData = new HashMap();
		folderData.put("name", CubiGO.getFirstContext().getString(R.string.ADD_FOLDER));
		folderData.put("npvr_folder_type", "add_folder");
		folderData.put("npvr_folder_icon", R.drawable.nav_recordings_folder_new);
		folderData.put("_type", "folder");
		folderData.put("id", "-1");
		folderList.add(new TreeNode(currentFolder, folderData, 10000, null));
		
		folderData = new HashMap();
		folderData.put("name", CubiGO.getFirstContext().getString(R.string.SCHEDULED));
		folderData.put("npvr_folder_type", "scheduled");
		folderData.put("npvr_folder_icon", R.drawable.nav_recordings_scheduled);
		folderData.put("_type", "folder");
		folderData.put("id", "-2");
		folderList.add(new TreeNode(currentFolder, folderData, 10000, null));
		
		folderData = new HashMap();
		folderData.put("name", CubiGO.getFirstContext().getString(R.string.ONGOING));
		folderData.put("npvr_folder_type", "ongoing");
		folderData.put("npvr_folder_icon", R.drawable.nav_recordings_ongoing);
		folderData.put("_type", "folder");
		folderData.put("id", "-3");
		folderList.add(new TreeNode(currentFolder, folderData, 10000, null));
		
		folderData = new HashMap();
		folderData.put("name", CubiGO.getFirstContext().getString(R.string.COMPLETED));
		folderData.put("npvr_folder_type", "completed");
		folderData.put("npvr_folder_icon", R.drawable.nav_recordings_completed);
		folderData.put("_type", "folder");
		folderData.put("id", "-4");
		folderList.add(new TreeNode(currentFolder, folderData, 10000, null));
		
		folderData = new HashMap();
		folderData.put("name", CubiGO.getFirstContext().getString(R.string.FAILED));
		folderData.put("npvr_folder_type", "failed");
		folderData.put("npvr_folder_icon", R.drawable.nav_recordings_failed);
		folderData.put("_type", "folder");
		folderData.put("id", "-5");
		folderList.add(new TreeNode(currentFolder, folderData, 10000, null));
		
		// add any other folders from list retrieved from API
		for (TreeNode node: folders) {
			if (ContentHelper.getStringValue(node, "npvr_folder_type").equals("normal")) {
				node.setAttribute("npvr_folder_icon", R.drawable.nav_recordings_folder);
			}
			else
			if (ContentHelper.getStringValue(node, "npvr_folder_type").equals("series")) {
				node.setAttribute("npvr_folder_icon", R.drawable.nav_recordings_series);
			}
			else
			if (ContentHelper.getStringValue(node, "npvr_folder_type").equals("keyword")) {
				node.setAttribute("npvr_folder_icon", R.drawable.nav_recordings_keyword);
			}
			folderList.add(node);
		}
		
		assignItemsToFolders();

	}

	/**
	 * Items filed under folder id "0" go to the fixed folder whose type equals their state. Filed
	 * items that are ongoing go to Ongoing. Other filed items go to their folder only when it is a
	 * series or keyword folder with _embedded.npvr_schedule.id. An item may land in more than one
	 * folder.
	 */
	private void assignItemsToFolders() {

		for (TreeNode folder: folderList) {
			for (TreeNode item: items) {
				if (ContentHelper.getStringValue(item, "npvr_folder_id").equals("0")) {
			        boolean matchScheduled = 
			        	ContentHelper.getStringValue(item, "npvr_state").equals("to_record") && 
			        	ContentHelper.getStringValue(folder, "npvr_folder_type").equals("scheduled");

			        if (matchScheduled) {
	        			item.setAttribute("npvr_state", "scheduled");		        			
			        	folder.children.add(item);
			        }
			        
					// E.g. an unfiled item in state completed joins the folder with id -4.
					if (ContentHelper.getStringValue(folder, "npvr_folder_type").equals(ContentHelper.getStringValue(item, "npvr_state"))) {
	        			folder.children.add(item);
	        		}
				}
				else {

					boolean matchOngoing = 
						ContentHelper.getStringValue(item, "npvr_state").equals("ongoing") && 
						ContentHelper.getStringValue(folder, "npvr_folder_type").equals("ongoing");
					
					if (matchOngoing) {
						folder.children.add(item);
					}
					else {
						// Ids are compared as strings, e.g. folder "42" matches an item with
						// npvr_folder_id "42".
						String folderId = ContentHelper.getStringValue(folder, "id");
						String npvrFolderId = ContentHelper.getStringValue(item, "npvr_folder_id");

						if (folderId.equals(npvrFolderId)) {
					        boolean matchSeries = ContentHelper.getStringValue(folder, "npvr_folder_type").equals("series");
					        boolean matchKeyword = ContentHelper.getStringValue(folder, "npvr_folder_type").equals("keyword");

							if (matchSeries || matchKeyword) {

						        // assign series schedule & keyword id to series/keyword 
								Map<String, Object> embedded = (Map<String, Object>)folder.getAttribute("_embedded");
								if (embedded != null) {
									Map<String, Object> scheduleDetails = ((Map<String, Object>)embedded.get("npvr_schedule"));
									if (scheduleDetails != null) {
								        Object object = scheduleDetails.get("id");
					        			if (object != null) {
					        				// E.g. a schedule id of "7" is stored on the item as
					        				// the Integer 7 before the item is attached.
					        				item.setAttribute("npvr_schedule_id", Integer.valueOf(object.toString()));
						        			folder.children.add(item);
					        			}
									}
								}
							}
						}
					}
				}	        
			}
	    }
	}

	// =========================================================================
	// public interface
	// =========================================================================
	public void refresh() {
		// Needs a current folder, at least one listener and a non-empty session token.
		if (currentFolder != null && (!loading) && !listeners.isEmpty() && !settings.sessionToken.equals(""))
		{			
			loadFolders(currentFolder, false);
			loadCustomerInfo(false);
		}
	}
	
	public void loadFolders(TreeNode folder, final boolean showErrors) {
    	
    	// A null folder keeps the current one once set; before that, the current folder takes
    	// whatever is passed, even null.
    	if (this.currentFolder == null || (folder != null && this.currentFolder != folder))
    		currentFolder = folder;
		
		// The request is the same for every folder; the folder only sets the parent of the parsed
		// nodes.
		String url = String.format("%s/npvr_recordings/get_folders?session_id=%s",settings.apiUrl, settings.sessionToken);

		// keep the session id out of the log
		Logger.info(url.replace("session_id=" + settings.sessionToken, "session_id=***"));

		Request request = new Request.Builder()
			.url(url)
			.tag(url)
			.build();

		httpClient.newCall(request).enqueue(new Callback()  {
			@Override
			public void onFailure(Call call, IOException e) {
				if (showErrors)
					errorHandler.postNetworkError();

			}
			
			@Override
			public void onResponse(Call call, Response response) {
        		Map<String, Object> map = ContentHelper.parseResponse(response, NpvrFolderManager.class.getName());
	        	if (map != null) {
	    			if (map.get("error") == null) {
	    				ArrayList<TreeNode> folders = parseFolders(map, currentFolder);
	    				// parseFolders never returns null, so each successful response moves on to
	    				// loadItems.
	    				if (folders != null) {
							NpvrFolderManager.this.folders = folders;
	    					// Items are always fetched after folders, never in parallel, so both
	    					// lists come from one cycle.
	    					loadItems(currentFolder, showErrors);
			    		}		    				
		    		}
		    		else {
	    				Logger.error(errorHandler.getErrorMessage((Map)map.get("error")));
		    		}
	    		}
			}
		});		
		
		
	}
	
	/**
	 * Compares with equals, so an equal listener is added only once.
	 */
	public void addListener(NpvrListener listener) {
		boolean add = true;
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i).equals(listener))
				add = false;
		}
		if (add)
			listeners.add(listener);
	}

	// =========================================================================
	// Customer information (retrieves startMargin, endMargin, quotaUsed, 
	// quotaTotal fields)
	public void loadCustomerInfo(final boolean showErrors) {
		String url = String.format("%s/get_customer_info?session_id=%s", settings.apiUrl, settings.sessionToken);

		// keep the session id out of the log
		Logger.info(url.replace("session_id=" + settings.sessionToken, "session_id=***"));

		Request request = new Request.Builder()
			.url(url)
			.tag(url)
			.build();

		httpClient.newCall(request).enqueue(new Callback()  {
			@Override
			public void onFailure(Call call, IOException e) {
				// Every listener hears about a failure, whether or not errors are shown.
				for (final NpvrListener listener : listeners) {
					listener.onLoadFailed();
				}
				if (showErrors)
					errorHandler.postNetworkError();

			}
			
			@Override
			public void onResponse(Call call, Response response) {
        		Map<String, Object> map = ContentHelper.parseResponse(response, NpvrFolderManager.class.getName());
	        	if (map != null) {
	    			if (map.get("error") == null) {
	    				// Both margins update together, or neither does; they start at 0.
	    				if (map.get("start_margin") != null && map.get("end_margin") != null) {
	    					startMargin = Integer.valueOf(map.get("start_margin").toString());
	    					endMargin = Integer.valueOf(map.get("end_margin").toString());
	    				}
	    				// Listeners are notified only when both quota fields are present, with the
	    				// margins passed as whole minutes.
	    				if (map.get("npvr_quota") != null && map.get("npvr_quota_used") != null) {
	    					quotaTotal = Integer.valueOf(map.get("npvr_quota").toString());
	    					quotaUsed = Integer.valueOf(map.get("npvr_quota_used").toString());
							
							for (final NpvrListener listener : listeners) {
								listener.onQuotaUpdated(quotaTotal, quotaUsed, 
														startMargin/60, endMargin/60);
							}
							
	    				}
	    			}
	    			else {
	    				Logger.error(errorHandler.getErrorMessage((Map)map.get("error")));
		    		}
	    		}
			}
		});		
	}

	public void scheduleRefresh() {
		// Removing every pending post on this handler keeps at most one refresh waiting.
		handler.removeCallbacksAndMessages(null);
		
		handler.postDelayed(refreshRunnable, 30000L);
	}

	public void removeListener(NpvrListener listener) {
		// Removes only the first equal entry.
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i).equals(listener)) {
				listeners.remove(i);
				break;
			}
		}
	}

}
