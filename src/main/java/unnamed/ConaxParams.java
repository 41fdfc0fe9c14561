/*
 * Gathers the product session id and the Conax and Seawell tokens from a ProductUsageLog into one
 * object whose toString prints all three.
 */
package unnamed;

public class ConaxParams {
    private String productSessionId;
    private String conaxToken;
    private String seawellToken;
    

    public ConaxParams() { }
    
    
    /**
     * Falls back to the plain session id when no product session id exists, and each token is null
     * when its part of the log is missing. Returns this so it can be chained after the
     * constructor; the log must not be null.
     */
    public ConaxParams populateFrom(ProductUsageLog log) {
        if (log.getProductSessionId() != null) {
            productSessionId= log.getProductSessionId();
        } else {
            productSessionId= log.getSessionId();
        }
        
        if (log.getConaxContego() != null) {
            conaxToken= log.getConaxContego().getToken();
        } else {
            conaxToken= null;
        }
        
        if (log.getSeawell() != null) {
            seawellToken= log.getSeawell().getAuthToken();
        } else {
            seawellToken= null;
        }
        
        return this;
    }
    
    
    @Override
    public String toString() {
        return "ConaxParams{" +
                "m_strProductSessionId='" + productSessionId + '\'' +
                ", m_strConaxToken='" + conaxToken + '\'' +
                ", m_strSeawellToken='" + seawellToken + '\'' +
                '}';
    }

}
