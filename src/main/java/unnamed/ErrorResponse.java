/*
 * A Gson model of a middleware error answer, read as getError().getMessages(). The fields carry
 * @Expose so that a Gson limited to exposed fields still fills them.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A middleware error answer: {"error":{"code":N,"messages":["text", ...]}}.
 */
public class ErrorResponse {

    @Expose
    @SerializedName(value = "error")
    private Error error;

    public Error getError() {
        return error;
    }

    public static class Error {

        @Expose
        @SerializedName(value = "code")
        private Integer code;

        @Expose
        @SerializedName(value = "messages")
        private List<String> messages;

        /**
         * Gson leaves this null when the answer has no messages key, so callers must check before
         * indexing it.
         */
        public List<String> getMessages() {
            return messages;
        }
    }
}
