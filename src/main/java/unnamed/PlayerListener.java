package unnamed;

/**
 * Told by ProductPlayer (radio) how playback of the current station goes. onRadioLoading follows
 * dismiss, when the radio bar goes away.
 */
public interface PlayerListener {
	public void onItemChanged(TreeNode item);

	public void onLoaded();

	public void onPrepared();

	public void onPaused();

	public void onResumed();

	public void onStopped();

	public void onError();

	public void onRadioLoading();
}
