/*
 * Holds one node of the pay-route tree as PayRouteCollection builds it. It also carries the
 * display fields nodeNameCN and data, which addNode leaves unset. Nodes point to their parent by
 * parentId rather than by object reference, so the tree can be rebuilt from ids alone. getId,
 * getText and getExceptValueCN are read-only views derived from the stored fields.
 */
package kd.ebg.aqap.business.payment.route;

/**
 * One node of the pay-route tree; kept in the page cache as JSON.
 */
public class PayRouteTNode {

    /**
     * Path id built by PayRouteCollection; it encodes the whole chain of conditions from the root.
     */
    private String nodeId;
    /**
     * Empty string for the root once PayRouteCollection has built the node.
     */
    private String parentId;
    private String nodeName;
    private String nodeNameCN;
    private PayRouteEnum payRouteEnum;
    private String expectValue;
    private String desc;
    private String data;
    private String bankVersionID;
    private int level;

    /**
     * Same value as getNodeId, offered under the name id.
     */
    public String getId() {
        return nodeId;
    }

    /**
     * Display text: the business-config name and the value's text, or the value's text alone.
     */
    public String getText() {
        // For example, nodeNameCN "Config A" and data "Yes" give "Config A=Yes". When nodeNameCN
        // is null or empty the text is data alone, which may itself be null.
        return nodeNameCN == null || nodeNameCN.isEmpty() ? data : nodeNameCN + "=" + data;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeNameCN() {
        return nodeNameCN;
    }

    public void setNodeNameCN(String nodeNameCN) {
        this.nodeNameCN = nodeNameCN;
    }

    public PayRouteEnum getPayRouteEnum() {
        return payRouteEnum;
    }

    public void setPayRouteEnum(PayRouteEnum payRouteEnum) {
        this.payRouteEnum = payRouteEnum;
    }

    public String getExpectValue() {
        return expectValue;
    }

    public void setExpectValue(String expectValue) {
        this.expectValue = expectValue;
    }

    /**
     * Display text of the expected value: the value as the route row gives it.
     */
    public String getExceptValueCN() {
        return expectValue;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
