package com.zalbevo.cubigo.npvr;

/**
 * Implementers hear of a folder created, renamed or deleted, and of a margins update that failed.
 */
public interface NetworkPvrListener {

    void onFolderCreated(String folderName);

    void onFolderRenamed(String folderName);

    void onFolderDeleted();

    void onMarginsUpdateFailed();
}
