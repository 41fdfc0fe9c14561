/*
 * Interface for receiving recording-manager events: load failures, rebuilt folders and items, and
 * quota with margins in minutes.
 */
package unnamed;

import java.util.ArrayList;

public interface NpvrListener {
	public void onLoadFailed();
	public void onRecordingsUpdated(ArrayList<TreeNode> folders, ArrayList<TreeNode> items, ArrayList<TreeNode> folderList);
	public void onQuotaUpdated(int total, int used, int preMargin, int postMargin);
}
