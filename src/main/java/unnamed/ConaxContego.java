/*
 * Holds an id and a token that Gson fills from the JSON keys "id" and "token"; only the token has
 * a getter, and toString prints both.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConaxContego {

    @Expose
    @SerializedName(value = "id")
    private String contegoId;

    @Expose
    @SerializedName(value = "token")
    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "ConaxContego{" +
                "id='" + contegoId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
