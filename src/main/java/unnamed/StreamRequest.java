package unnamed;

/**
 * streamUrl holds the product session id once requestProduct succeeds.
 */
public class StreamRequest {
	
	int index;
	String streamUrl;
	
	public StreamRequest(int index) {
	
		this.index = index;
		
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String url) {
		streamUrl = url;
	}

}
