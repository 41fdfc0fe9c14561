/*
 * Key/value error holder in which rank defaults to -1 and both strings to empty; each constructor
 * sets only one of rank or key, alongside value.
 */
package com.zalbevo.cubigo.misc;

public class ErrorPayload {
    int rank = -1;
    String key = "";
    String value = "";

    public ErrorPayload() {
    }

    public ErrorPayload(int rank, String value) {
        this.rank = rank;
        this.value = value;
    }

    public ErrorPayload(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
