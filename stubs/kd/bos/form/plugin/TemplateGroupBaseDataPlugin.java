// Stand-in of the host platform.
package kd.bos.form.plugin;

import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;

public class TemplateGroupBaseDataPlugin extends AbstractListPlugin {
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }

    public ITreeListView getTreeListView() {
        return getView() instanceof ListView ? ((ListView) getView()).getTreeListView() : null;
    }
}
