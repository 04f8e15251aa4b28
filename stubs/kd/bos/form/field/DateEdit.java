// Stand-in of the host platform.
package kd.bos.form.field;

public class DateEdit extends FieldEdit {
}
