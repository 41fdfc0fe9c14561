/*
 * Turns failures into ErrorEvents on the injected EventBus: network errors, plain title and
 * message errors, and middleware errors whose code and first message are read from a response's
 * error map.
 */
package unnamed;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.misc.ErrorPayload;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.ErrorEvent.ErrorType;

public class ErrorReporter {
    EventBus eventBus;
    
    public ErrorReporter() {
        CubiGO.getAppComponent().inject(this);
    }
    
    /**
     * Returns -1 when the map or its code is missing; otherwise the code's text is parsed, so 401
     * or "401" both give 401 and non-numeric text throws NumberFormatException.
     */
    private int getErrorCode(Map<String,Object> errorResponse) {
        int error = -1;
        if(errorResponse != null && errorResponse.get("code") != null) {
            String code = errorResponse.get("code").toString();
            error = Integer.valueOf(code).intValue();
        }
        return error;
    }
    
    public void postNetworkError() {
        eventBus.post(new ErrorEvent(ErrorType.NETWORK));
    }

    public void postError(String title, String message) {
        eventBus.post(new ErrorEvent(ErrorType.OTHER, new ErrorPayload(title, message)));
    }

    public void postGenericError() {
        postError(CubiGO.getAppContext().getString(R.string.error),
                  CubiGO.getAppContext().getString(R.string.service_unavailable));
    }

    @SuppressWarnings("unchecked")
    public void postResponseError(Map<String,Object> response) {
        // A string error carries no code or messages, so the generic service unavailable message
        // is posted instead.
        if(response.get("error") instanceof String) {
            postError(CubiGO.getAppContext().getString(R.string.error),
                      CubiGO.getAppContext().getString(R.string.service_unavailable));
        }
        else {
            // For {"error":{"code":401,"messages":["Bad token"]}} this posts a MIDDLEWARE payload
            // of 401 and Bad token; a missing error gives -1 and the service unavailable text.
            Map<String,Object> error = (Map<String,Object>) response.get("error");
            eventBus.post(new ErrorEvent(ErrorType.MIDDLEWARE,
                                      new ErrorPayload(getErrorCode(error), getErrorMessage(error))));
        }
    }


    @SuppressWarnings("unchecked")
    public String getErrorMessage(Map<String,Object> errorResponse) {
        String msg = "";
        // A missing map or messages entry gives the service unavailable text, but an empty list
        // leaves the empty string.
        if(errorResponse == null || errorResponse.get("messages") == null) {
            msg = CubiGO.getAppContext().getResources().getString(R.string.service_unavailable);
        }
        else {
            ArrayList<String> messages = (ArrayList<String>) errorResponse.get("messages");
            if(messages != null && !messages.isEmpty()) {
                msg = messages.get(0);
            }
        }
        return msg;
    }

}
