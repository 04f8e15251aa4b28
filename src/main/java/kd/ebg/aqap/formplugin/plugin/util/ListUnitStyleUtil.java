/*
 * Sets the fore color of one cell, given by field key and row, in the view's "billlistap" list.
 */
package kd.ebg.aqap.formplugin.plugin.util;

import kd.bos.form.IFormView;
import kd.bos.list.BillList;

public class ListUnitStyleUtil {

    public static void setListUnitStyle(String fieldKey, int row, String foreColor, IFormView view) {
        BillList billList = view.getControl("billlistap");
        billList.setCellStyle(fieldKey, row, foreColor);
    }
}
