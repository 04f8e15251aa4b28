/*
 * Builds the pay-route tree for one bank version from the routes added to it. transTNodes rebuilds
 * the tree from the list on every call. Each route starts at the root and adds one node for each
 * non-empty condition, in its value map's order. Routes with equal leading conditions therefore
 * reuse the same nodes and split where they first differ.
 */
package kd.ebg.aqap.business.payment.route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * The pay routes of one bank version, turned into one tree: a root, one node per condition value
 * (routes sharing a prefix share its nodes), the implementation as the leaf.
 */
public class PayRouteCollection {

    /**
     * Routes stay in insertion order. The first route to create a shared node fixes that node's
     * fields, including its bank version.
     */
    private final List<PayRoute> payRoutes = new ArrayList<>(16);

    public void addPayRoute(PayRoute route) {
        payRoutes.add(route);
    }

    /**
     * Level -> (node id -> node); empty when there are no routes.
     */
    public Map<Integer, Map<String, PayRouteTNode>> transTNodes() {
        Map<Integer, Map<String, PayRouteTNode>> levels = new TreeMap<>();
        for (PayRoute route : payRoutes) {
            String bankVersionID = route.getBankVersionID();
            PayRouteTNode parent = addNode(levels, null, PayRouteEnum.ROOT, "root", bankVersionID, bankVersionID);
            for (Map.Entry<PayRouteEnum, String> entry : route.getValues().entrySet()) {
                String value = entry.getValue();
                // A skipped condition adds no node, so the next condition hangs under the previous
                // node and the level of a kind can differ between routes.
                if (StringUtils.isEmpty(value)) {
                    continue;
                }
                String name = entry.getKey().getField();
                if (entry.getKey() == PayRouteEnum.BUS_CONFIG) {
                    // busconf holds "<business-config key>=<value>"
                    name = StringUtils.substringBefore(value, "=");
                    value = StringUtils.substringAfter(value, "=");
                }
                parent = addNode(levels, parent, entry.getKey(), name, value, bankVersionID);
            }
        }
        return levels;
    }

    private PayRouteTNode addNode(Map<Integer, Map<String, PayRouteTNode>> levels, PayRouteTNode parent,
                                  PayRouteEnum kind, String name, String value, String bankVersionID) {
        int level = parent == null ? 0 : parent.getLevel() + 1;
        // For example root/sub_biz_type=pay/impl=X. The root id is root for every bank version.
        String nodeId = parent == null ? "root" : parent.getNodeId() + "/" + name + "=" + value;
        // computeIfAbsent hands back a node already stored under this id, which is how routes
        // share a prefix.
        return levels.computeIfAbsent(level, k -> new HashMap<>(16)).computeIfAbsent(nodeId, k -> {
            PayRouteTNode node = new PayRouteTNode();
            node.setNodeId(nodeId);
            node.setParentId(parent == null ? "" : parent.getNodeId());
            node.setNodeName(name);
            node.setPayRouteEnum(kind);
            node.setExpectValue(value);
            node.setDesc(kind.getDesc());
            node.setLevel(level);
            node.setBankVersionID(bankVersionID);
            return node;
        });
    }
}
