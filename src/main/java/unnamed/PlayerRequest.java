package unnamed;

import android.graphics.Rect;

/**
 * What MainActivity needs to open a player: the product, its stream url, where to play it and
 * the player's options. The url starts as the template from the item and may be replaced once
 * the product session supplies the auth token. The rect (where a fragment player would go) is
 * null at every call and read nowhere: MainActivity places the trailer fragment itself.
 */
public class PlayerRequest {

	public enum Type { PLAYER_ACTIVITY, PLAYER_FRAGMENT }

	private String productId;
	private String urlTemplate;
	private String url;
	private Type initType;
	private int initialTime;
	private boolean swipeToStbEnabled;
	private boolean seekingEnabled;
	private boolean channelsListEnabled;
	private TreeNode item;

	public PlayerRequest(String productId, String url, Type initType, int initialTime, boolean swipeToStbEnabled,
			boolean seekingEnabled, boolean channelsListEnabled, TreeNode item, Rect rect) {
		this.productId = productId;
		this.urlTemplate = url;
		this.url = url;
		this.initType = initType;
		this.initialTime = initialTime;
		this.swipeToStbEnabled = swipeToStbEnabled;
		this.seekingEnabled = seekingEnabled;
		this.channelsListEnabled = channelsListEnabled;
		this.item = item;
	}

	public String getProductId() {
		return productId;
	}

	public String getUrlTemplate() {
		return urlTemplate;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContentUrl() {
		return url;
	}

	public Type getInitType() {
		return initType;
	}

	public int getInitialTime() {
		return initialTime;
	}

	public boolean isSwipeToStbEnabled() {
		return swipeToStbEnabled;
	}

	public boolean isSeekingEnabled() {
		return seekingEnabled;
	}

	public boolean isChannelsListEnabled() {
		return channelsListEnabled;
	}

	public TreeNode getItem() {
		return item;
	}
}
