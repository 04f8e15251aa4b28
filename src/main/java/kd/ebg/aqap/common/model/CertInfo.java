package kd.ebg.aqap.common.model;

/**
 * Certificate file returned as JSON by the upload page.
 */
public class CertInfo {

    private String fileName;
    private String content;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
