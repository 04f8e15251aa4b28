// Stand-in of the host platform.
package kd.bos.form.control;

import java.util.Map;

public class TreeState {
    private Map<String, Object> focusNode;

    public Map<String, Object> getFocusNode() {
        return focusNode;
    }

    void setFocusNode(Map<String, Object> focusNode) {
        this.focusNode = focusNode;
    }
}
