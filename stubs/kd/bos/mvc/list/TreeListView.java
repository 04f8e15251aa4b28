// Stand-in of the host platform.
package kd.bos.mvc.list;

import java.util.ArrayList;

import kd.bos.entity.tree.TreeNode;
import kd.bos.list.ITreeListView;

public class TreeListView implements ITreeListView {
    private final TreeNode root = new TreeNode("", "root", "");

    public TreeListView() {
        root.setChildren(new ArrayList<>());
    }

    public TreeNode getRoot() {
        return root;
    }
}
