// Stand-in of the host platform.
package kd.bos.form.control.events;

public interface TreeNodeClickListener {
    void treeNodeClick(TreeNodeEvent evt);

    void treeNodeDoubleClick(TreeNodeEvent evt);
}
