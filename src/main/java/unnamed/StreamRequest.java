package unnamed;

/**
 * sessionId holds the product session id once requestProduct succeeds.
 */
public class StreamRequest {
	
	int productId;
	String sessionId;
	
	public StreamRequest(int productId) {
	
		this.productId = productId;
		
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
