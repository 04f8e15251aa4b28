// Stand-in of the host platform.
package kd.bos.form.field;

public class MulComboEdit extends ComboEdit {
}
