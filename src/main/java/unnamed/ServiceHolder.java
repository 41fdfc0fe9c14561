/*
 * Pairs one service TreeNode with the state it inherits from ExpandableItemState.
 */
package unnamed;

import com.zalbevo.cubigo.misc.ExpandableItemState;

public class ServiceHolder extends ExpandableItemState {

    private TreeNode service;


    public ServiceHolder(TreeNode service) {
        this.service = service;
    }


    public TreeNode getService() {
        return this.service;
    }

}
