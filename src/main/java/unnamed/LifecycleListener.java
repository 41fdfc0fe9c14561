package unnamed;

/**
 * Told by RatingGuard about the outcome of its PIN and channel dialogs, in this order of slots:
 * PIN accepted, dialog cancelled, message acknowledged, PIN set, PIN changed, blocked channels
 * saved.
 */
public interface LifecycleListener {
    void onPinUnlocked();
    void onPinCancelled();
    void onMessageAcknowledged();
    void onPinSet();
    void onPinChanged();
    void onChannelsSaved();
}
