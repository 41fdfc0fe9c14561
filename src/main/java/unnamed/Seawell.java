/*
 * Carries one auth token that Gson reads from the JSON key "auth_token", returned by a getter and
 * printed by toString.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Seawell {

    @Expose
    @SerializedName(value = "auth_token")
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public String toString() {
        return "Seawell{" +
                "authToken='" + authToken + '\'' +
                '}';
    }
}
