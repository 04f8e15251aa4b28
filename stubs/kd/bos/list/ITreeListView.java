// Stand-in of the host platform.
package kd.bos.list;

public interface ITreeListView {
}
