/*
 * Carries an error category and its payload over the event bus; ErrorReporter builds and posts
 * these.
 */
package unnamed;

import com.zalbevo.cubigo.misc.ErrorPayload;

public class ErrorEvent {
    public enum ErrorType { NETWORK, MIDDLEWARE, OTHER };


    private ErrorPayload payload;
    
    private ErrorType type;


    /**
     * Starts with an empty payload, so getPayload is not null for events built this way.
     */
    public ErrorEvent(ErrorType type) {
        this.type = type;
        this.payload = new ErrorPayload();
    }


    public ErrorEvent(ErrorType type, ErrorPayload payload) {
        this.type = type;
        this.payload = payload;
    }


    public ErrorPayload getPayload() {
        return this.payload;
    }


    public ErrorType getType() {
        return this.type;
    }

}
