/*
 * Gson model of a use-product reply: an integer "code" and a nested usage log under
 * "product_usage_log". Only the log has a getter, while toString prints both.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UseProductSuccess {

    @Expose
    @SerializedName(value = "code")
    private Integer code;

    @Expose
    @SerializedName(value = "product_usage_log")
    private ProductUsageLog productUsageLog;

    public ProductUsageLog getProductUsageLog() {
        return productUsageLog;
    }

    @Override
    public String toString() {
        return "UseProductSuccess{" +
                "code=" + code +
                ", productUsageLog=" + productUsageLog +
                '}';
    }
}
