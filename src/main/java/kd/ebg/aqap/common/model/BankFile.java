/*
 * Name and text content of one stored bank file, as BankFileRepository.findById reads them; the
 * content is held as a String.
 */
package kd.ebg.aqap.common.model;

/**
 * A stored bank file (entity aqap_bank_file).
 */
public class BankFile {
    private String fileName;
    private String fileContent;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
}
