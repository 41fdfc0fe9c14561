package com.zalbevo.cubigo.npvr;

/**
 * Implementers receive recording start, recording failure, list change and disconnect events.
 */
public interface NetworkPvrListener {

    void onRecordStarted(String recordName);

    void onRecordFailed(String cause);

    void onListUpdated();

    void onDisconnected();
}
