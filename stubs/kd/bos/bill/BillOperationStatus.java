// Stand-in of the host platform.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT
}
