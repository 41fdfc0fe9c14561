package unnamed;

/**
 * All fields are fixed at construction except sessionId, which starts null until setSessionId is
 * called.
 */
public class ProductInfo {

    private String sessionId;
    private boolean free;
    private String url;
    private boolean live;
    private int duration;
    private String title;
    private ConaxParams conaxParams;


    public ProductInfo(boolean free, String url, boolean live, int duration, String title, ConaxParams conaxParams) {
        this.free = free;
        this.url = url;
        this.live = live;
        this.duration = duration;
        this.title = title;
        this.conaxParams = conaxParams;
    }

    
    public String getUrl() {
        return url;
    }
    

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public boolean isLive() {
        return live;
    }


    public boolean isFree() {
        return free;
    }


    public int getDuration() {
        return duration;
    }


    public String getSessionId() {
        return sessionId;
    }


    public String getTitle() {
        return title;
    }


}
