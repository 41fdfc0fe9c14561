package unnamed;

import com.zalbevo.cubigo.misc.KeyValuePair;

public class ErrorEvent {
    /**
     * NETWORK carries an empty payload. MIDDLEWARE carries a code and a message, and OTHER carries
     * a title and a message.
     */
    public enum ErrorType { NETWORK, MIDDLEWARE, OTHER };


    private KeyValuePair payload;
    
    private ErrorType type;


    public ErrorEvent(ErrorType type) {
        this.type = type;
        // The payload is an empty pair, not null, so getPayload never returns null for events
        // built here.
        this.payload = new KeyValuePair();
    }


    public ErrorEvent(ErrorType type, KeyValuePair payload) {
        this.type = type;
        this.payload = payload;
    }


    public KeyValuePair getPayload() {
        return this.payload;
    }


    public ErrorType getType() {
        return this.type;
    }

}
