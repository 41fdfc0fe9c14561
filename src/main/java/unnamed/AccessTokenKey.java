/*
 * Wraps an access token string and an application id as an immutable, serializable value usable as
 * a map key, with equality and hashing over both fields. Serialization goes through a nested proxy
 * whose readResolve rebuilds the key through the public constructor.
 */
package unnamed;

import com.facebook.AccessToken;

import java.io.Serializable;

class AccessTokenKey implements Serializable {
    private final String token;
    private final String applicationId;

    public AccessTokenKey(AccessToken accessToken) {
        this(accessToken.getToken(), com.facebook.FacebookSdk.getApplicationId());
    }

    public AccessTokenKey(String accessToken, String applicationId) {
        // An empty token is stored as null, so keys built from "" and from null compare equal and
        // hash alike.
        this.token = com.facebook.internal.Utility.isNullOrEmpty(accessToken) ? null : accessToken;
        this.applicationId = applicationId;
    }

    /**
     * Serialization writes the proxy in place of this object, so the stored form holds only the
     * two strings.
     */
    private Object writeReplace() {
        return new SerializationProxy(this.token, this.applicationId);
    }

    public String getToken() {
        return this.token;
    }

    public String getApplicationId() {
        return this.applicationId;
    }

    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof AccessTokenKey) {
            AccessTokenKey other = (AccessTokenKey)o;
            if (com.facebook.internal.Utility.areObjectsEqual(other.token, this.token) && com.facebook.internal.Utility.areObjectsEqual(other.applicationId, this.applicationId)) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    public int hashCode() {
        // XOR of the two field hashes, with a null field counting as 0.
        return (this.token == null?0:this.token.hashCode()) ^ (this.applicationId == null?0:this.applicationId.hashCode());
    }

    static class SerializationProxy implements Serializable {
        private final String token;
        private final String applicationId;

        private SerializationProxy(String accessToken, String applicationId) {
            this.token = accessToken;
            this.applicationId = applicationId;
        }

        /**
         * Deserialization ends here: the proxy is swapped back for a key built by the constructor,
         * so the empty-token rule applies again.
         */
        private Object readResolve() {
            return new AccessTokenKey(this.token, this.applicationId);
        }
    }
}
