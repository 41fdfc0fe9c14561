/*
 * Gson model of one product usage log: the session id, the product session id and two nested
 * objects, one holding an auth token and one holding an id and a token. Its values are only read,
 * through getters.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductUsageLog {

    @Expose
    @SerializedName(value = "session_id")
    private String sessionId;

    @Expose
    @SerializedName(value = "product_session_id")
    private String productSessionId;

    /**
     * Filled from the "seawell" key as an object whose one field is the "auth_token" string.
     */
    @Expose
    @SerializedName(value = "seawell")
    private Seawell seawell;

    @Expose
    @SerializedName(value = "conax_contego")
    private ConaxContego conaxContego;

    public String getSessionId() {
        return sessionId;
    }

    public String getProductSessionId() {
        return productSessionId;
    }

    public Seawell getSeawell() {
        return seawell;
    }

    public ConaxContego getConaxContego() {
        return conaxContego;
    }

    @Override
    public String toString() {
        return "ProductUsageLog{" +
                "sessionId='" + sessionId + '\'' +
                ", productSessionId='" + productSessionId + '\'' +
                ", conaxContego=" + conaxContego +
                '}';
    }
}
