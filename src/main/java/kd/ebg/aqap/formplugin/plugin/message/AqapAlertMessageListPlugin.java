/*
 * Replaces each loaded row's billno with its zero-based position within the current page, then
 * colors the message_status combo cell when that column is packaged. The data provider installed
 * in beforeCreateListDataProvider fills billno before packageData runs, so packageData reads the
 * row index back from billno. ListUnitStyleUtil uses that index to locate the cell, and the color
 * depends on the row's boolean status.
 */
package kd.ebg.aqap.formplugin.plugin.message;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ComboColumnDesc;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.util.CollectionUtils;
import kd.ebg.aqap.formplugin.plugin.util.ListUnitStyleUtil;

public class AqapAlertMessageListPlugin extends AbstractListPlugin {
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection result = super.getData(start, limit);
                if(!CollectionUtils.isEmpty(result)) {
                    // Numbering restarts at 0 on every page, as the style call expects the row's
                    // position within the current page.
                    int row = 0;
                    for(DynamicObject dy : result){
                        dy.set("billno",row++);
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void packageData(PackageDataEvent evt){
        Object obj = evt.getSource();
        DynamicObject rowData = evt.getRowData();
        Boolean status = rowData.getBoolean("message_status");
        // billno holds the page-relative index written in getData, not a bill number; e.g. the
        // third row on any page gives 2.
        int seq = rowData.getInt("billno");
        if (obj instanceof ComboColumnDesc){
            if ("message_status".equals(((ComboColumnDesc) obj).getKey())){
                String color;
                // A true status selects the first color string and false selects the second, and
                // both are applied to the same message_status cell.
                if(status){
                    color = "#1BA854";
                }else{
                    color = "#FB2323";
                }
                ListUnitStyleUtil.setListUnitStyle("message_status",seq,color,this.getView());
            }
        }

    }
}
