// Stand-in of the host platform.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeQueryListener;

public class TreeView extends Control {
    private final TreeState treeState = new TreeState();
    private final List<TreeNode> nodes = new ArrayList<>();
    private final List<String> expandedIds = new ArrayList<>();
    private final List<String> collapsedIds = new ArrayList<>();

    public TreeView(String key) {
        super(key);
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public void setFocusNode(Map<String, Object> focusNode) {
        treeState.setFocusNode(focusNode);
    }

    public void focusNode(TreeNode node) {
        Map<String, Object> focus = new HashMap<>();
        focus.put("id", node.getId());
        focus.put("text", node.getText());
        focus.put("parentid", node.getParentid());
        treeState.setFocusNode(focus);
    }

    public void addTreeNodeQueryListener(TreeNodeQueryListener listener) {
        listeners.add(listener);
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        listeners.add(listener);
    }

    /**
     * setMulti, setRootVisible, setDraggable and setDroppable do nothing in this stub, while on
     * the platform they change how the tree behaves on the client.
     */
    public void setMulti(boolean multi) {
    }

    public void setRootVisible(boolean visible) {
    }

    public void setDraggable(boolean draggable) {
    }

    public void setDroppable(boolean droppable) {
    }

    public void expand(String nodeId) {
        expandedIds.add(nodeId);
    }

    public List<String> getExpandedIds() {
        return expandedIds;
    }

    public void collapse(String nodeId) {
        collapsedIds.add(nodeId);
    }

    public List<String> getCollapsedIds() {
        return collapsedIds;
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }
}
