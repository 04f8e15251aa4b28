// Stand-in of the host platform.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeExportFileEvent extends EventObject {
    private String fileName;

    public BeforeExportFileEvent(Object source) {
        super(source);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
