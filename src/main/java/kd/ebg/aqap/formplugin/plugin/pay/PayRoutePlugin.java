/*
 * Shows the payment routes configured for one bank version as a tree and lists the routes whose
 * implementation matches a search text. The user first picks a bank version through an F7 list
 * that only offers versions with route records. Running the show_route operation then stores the
 * version number in the page cache, rebuilds the tree from the route records, and caches the node
 * list as JSON. The search text is matched against that cached list, and each matching route is
 * written to the entry grid with its ancestors. Tree clicks, searches and F7 changes all read
 * these page cache entries, so the operation must run first.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.control.events.TreeNodeQueryListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.route.PayRoute;
import kd.ebg.aqap.business.payment.route.PayRouteCollection;
import kd.ebg.aqap.business.payment.route.PayRouteEnum;
import kd.ebg.aqap.business.payment.route.PayRouteTNode;
import kd.ebg.aqap.business.payment.route.PayRouteUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.JsonUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;

/**
 * 银行付款路由查询插件
 */
public class PayRoutePlugin extends AbstractFormPlugin implements TreeNodeClickListener, TreeNodeQueryListener, BeforeF7SelectListener, AfterF7SelectListener {
    /**
     * Key of the tree control that init fills and that the click, expand and collapse handlers act
     * on.
     */
    private static final String KEY_TREEVIEW = "ebc_treeviewap";
    /**
     * Operate key of the query operation; beforeDoOperation only builds the tree and searches for
     * this key.
     */
    private static final String ROUTE_SEARCH = "show_route";
    /**
     * Model field holding the search text. Clicking an implementation node overwrites it with that
     * node's data.
     */
    private static final String KEY_SEARCH_INFO = "ebc_search_info";
    /**
     * Prefix of the page cache key holding the bank version number from the most recent operation.
     * The tree click and F7 handlers read it back.
     */
    private static final String EB = "eb_payRoutePlugin_";
    /**
     * Prefix of the page cache keys holding each bank version's JSON node list, one key per
     * version number.
     */
    private static final String EB_BANK_VERSION = "eb_payRouteBank_";
    /**
     * Entity that saveNode upserts a tree node into, keyed by node_id and bank_version.
     */
    private static final String entity = "aqap_bd_pay_route";
    /**
     * Fields loaded when saveNode updates an existing node record.
     */
    private static final String properties = "id,node_id,parent_id,node_name,node_data,bank_version,node_level";

    /**
     * The tree listeners are always attached. The F7 listeners are attached only when the form has
     * a bank_version control.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        TreeView treeView = getTreeView();
        treeView.addTreeNodeQueryListener(this);
        treeView.addTreeNodeClickListener(this);

        BasedataEdit bankVersionFieldEdit = this.getView().getControl("bank_version");
        if (bankVersionFieldEdit != null) {
            bankVersionFieldEdit.addBeforeF7SelectListener(this);
            bankVersionFieldEdit.addAfterF7SelectListener(this);
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // The bank version is read and cached before the operate key is checked, so every
        // operation refreshes the cached value, not only show_route.
        super.beforeDoOperation(args);

        FormOperate formOperate = (FormOperate) args.getSource();

        BasedataEdit bankVersion = getControl("bank_version");
        String bankVersionID = bankVersion.getModel().getDataEntity().getString("bank_version.number");
        getPageCache().put(EB + "bankVersionID", bankVersionID);
        if (StringUtil.equals(ROUTE_SEARCH, formOperate.getOperateKey())) {
            // An empty version stops the query with a tip, leaving the tree and the grid as they
            // were.
            if (StringUtils.isEmpty(bankVersionID)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选取银行版本。", "PayRoutePlugin_0", "ebg-aqap-formplugin", new Object[0]));
                return;
            }

            // Single select with no drag or drop, and the root is visible.
            TreeView treeView = getTreeView();
            treeView.setMulti(false);
            treeView.setRootVisible(true);
            treeView.setDraggable(false);
            treeView.setDroppable(false);

            // Rebuilds the tree and the cached node list, which searchPayRoute then reads.
            init(treeView, bankVersionID);

            String searchInfo = (String) this.getView().getModel().getValue(KEY_SEARCH_INFO);

            // A search text made only of spaces counts as empty and just clears the result grid;
            // otherwise each matching route fills the grid.
            if (StringUtils.isEmpty(searchInfo.replaceAll(" ", ""))) {
                updateTreeBillAP(new HashMap<>(1));
            } else {
                updateTreeBillAP(searchPayRoute(bankVersionID, searchInfo));
            }

            this.getView().showSuccessNotification(ResManager.loadKDString("查询完成。", "PayRoutePlugin_1", "ebg-aqap-formplugin", new Object[0]));
        }

    }

    private TreeView getTreeView() {
        return this.getView().getControl(KEY_TREEVIEW);
    }

    @Override
    public void beforeBindData(EventObject e) {
        // Fills the bank combo before the data binds to the form.
        super.beforeBindData(e);
        initBankVersionList();
    }

    /**
     * Builds the combo_bank items from the enabled route banks, using name as the caption and
     * number as the value; with no records the combo is left with no items.
     */
    private void initBankVersionList() {
        List<ComboItem> comboItems = new ArrayList<>(16);
        String entityName = "aqap_pay_route_bank";

        QFilter filter = QFilter.of("enable='1'");
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName,
                "number,name"
                , filter.toArray());
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                ComboItem comboItem = new ComboItem();
                comboItem.setCaption(new LocaleString(dynamicObject.getString("name")));
                comboItem.setValue(dynamicObject.getString("number"));

                comboItems.add(comboItem);
            }
        }

        ComboEdit comboEdit = getControl("combo_bank");
        comboEdit.setComboItems(comboItems);
    }

    /**
     * Does nothing, because init adds every node of the tree at once.
     */
    @Override
    public void queryTreeNodeChildren(TreeNodeEvent treeNodeEvent) {

    }

    /**
     * Uses the node list cached for the version from the last operation. If the clicked id matches
     * an implementation node, case-insensitively, that node's data is copied into the search
     * field. The node is expanded whether or not a match is found.
     */
    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        String bankVersionID = getPageCache().get(EB + "bankVersionID");
        List<PayRouteTNode> payRouteTNodeList = getTreeNodeListFromCache(bankVersionID);
        for (PayRouteTNode payRouteTNode : payRouteTNodeList) {
            if (payRouteTNode.getNodeId().equalsIgnoreCase(evt.getNodeId().toString())) {
                if (payRouteTNode.getPayRouteEnum() == PayRouteEnum.IMPL) {
                    this.getView().getModel().setValue(KEY_SEARCH_INFO, payRouteTNode.getData());
                    break;
                }
            }
        }

        TreeView treeView = getTreeView();
        treeView.expand(evt.getNodeId().toString());

    }

    /**
     * A double click only collapses the node, the opposite of the expand done on a single click.
     */
    @Override
    public void treeNodeDoubleClick(TreeNodeEvent evt) {
        TreeView treeView = getTreeView();
        treeView.collapse(evt.getNodeId().toString());
    }

    /**
     * Upserts a tree node into the route node entity. The node's type is used as the bank version,
     * so callers must put the version number there, as init does for the root. An update changes
     * only name, data and level; parent_id and bank_version stay as first saved. A new record gets
     * status "A".
     */
    private void saveNode(TreeNode treeNode, int level) {
        String nodeId = treeNode.getId();
        String parentId = treeNode.getParentid();
        String name = treeNode.getText();
        String data = (String) treeNode.getData();
        String bankVersion = treeNode.getType();
        QFilter filter = QFilter.of("node_id=? and bank_version=?", new Object[]{nodeId, bankVersion});

        boolean isExist = QueryServiceHelper.exists(entity, filter.toArray());

        if (isExist) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(entity,
                    properties
                    , filter.toArray());

            dynamicObject.set("node_name", name);
            dynamicObject.set("node_data", data);
            dynamicObject.set("node_level", level);

            SaveServiceHelper.update(dynamicObject);

        } else {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entity);

            dynamicObject.set("node_id", nodeId);
            dynamicObject.set("parent_id", parentId);
            dynamicObject.set("node_name", name);
            dynamicObject.set("node_data", data);
            dynamicObject.set("bank_version", bankVersion);
            dynamicObject.set("node_level", level);

            dynamicObject.set("status", "A");//默认都生效

            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }

    /**
     * Loads every route record of the version, converts each one with PayRouteUtil.transFormat,
     * stamps it with the version, and lets PayRouteCollection turn the routes into tree nodes
     * grouped under an integer key. An empty result gives whatever transTNodes returns for an
     * empty collection.
     */
    public Map<Integer, Map<String, PayRouteTNode>> loadTNodesFromDB(String bankVersionID) {
        PayRouteCollection collection = new PayRouteCollection();

        QFilter filter = QFilter.of("bank_version = ?", bankVersionID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_pay_route_rec",
                "bank_version,sub_biz_type,individual,use_cn,same_bank,merge,currency,single,busconf,accprop,impl,source,urgent",
                filter.toArray());
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                PayRoute payRoute = PayRouteUtil.transFormat(dynamicObject);
                payRoute.setBankVersionID(bankVersionID);

                collection.addPayRoute(payRoute);
            }
        }

        return collection.transTNodes();
    }

    /**
     * With no version number the tree is left untouched.
     */
    public void init(TreeView treeView, String bankVersionID) {
        if (StringUtils.isEmpty(bankVersionID)) {
            return;
        }

        // Clears the tree first, so nodes from a previously queried version never mix with this
        // one.
        treeView.deleteAllNodes();
        Map<Integer, Map<String, PayRouteTNode>> collections = loadTNodesFromDB(bankVersionID);
        // When route nodes exist, each group is added to the tree in the order of its entries,
        // with nodes sorted by their string key inside the group.
        if (collections.size() > 0) {
            List<PayRouteTNode> treeNodeList = new ArrayList<>(16);

            for (Map.Entry<Integer, Map<String, PayRouteTNode>> entry : collections.entrySet()) {
                Map<String, PayRouteTNode> payRouteNodeMap = entry.getValue();
                List<Map.Entry<String, PayRouteTNode>> list = new ArrayList<>(payRouteNodeMap.entrySet());
                // The sort compares strings, so for example a key "10" comes before "9".
                Collections.sort(list, Comparator.comparing(Map.Entry::getKey));

                for (Map.Entry<String, PayRouteTNode> mapping : list) {
                    PayRouteTNode payRouteNode = mapping.getValue();
                    // The version is set on each node before it is labelled, because setNodeNameCN
                    // and setTData look up the bank business config by this version.
                    payRouteNode.setBankVersionID(bankVersionID);

                    TreeNode treeNode = new TreeNode();
                    treeNode.setId(payRouteNode.getNodeId());
                    treeNode.setParentid(payRouteNode.getParentId());
                    // A node named "impl" has null children and is shown as a leaf; every other
                    // node gets an empty child list so it can be expanded.
                    if ("impl".equalsIgnoreCase(payRouteNode.getNodeName())) {
                        treeNode.setChildren(null);
                    } else {
                        treeNode.setChildren(new ArrayList<>(1));
                    }
                    setNodeNameCN(payRouteNode);
                    setTData(payRouteNode);
                    // Data and text both hold the same label built by getNodeText.
                    treeNode.setData(getNodeText(payRouteNode));
                    treeNode.setText(getNodeText(payRouteNode));

                    // Only nodes in a group whose key is below 1 start opened.
                    treeNode.setIsOpened(entry.getKey() < 1);
                    treeNode.setType(payRouteNode.getNodeName());

                    treeView.addNode(treeNode);
                    treeNodeList.add(payRouteNode);
                }
            }

            // The labelled nodes are cached so that clicks and searches need not reload the
            // records.
            cacheTreeNodeList(bankVersionID, treeNodeList);

        } else {
            // When the version has no route nodes, a single root node is shown and persisted as a
            // level 0 record. Its type carries the version number because saveNode reads it as
            // bank_version.
            TreeNode root = new TreeNode("", "root", ResManager.loadKDString("银行付款路由", "PayRoutePlugin_2", "ebg-aqap-formplugin", new Object[0]));
            root.setType(bankVersionID);
            root.setChildren(new ArrayList<>(1));
            treeView.addNode(root);
            treeView.expand("root");

            saveNode(root, 0);
        }
    }

    public void cacheTreeNodeList(String bankVersionID, List<PayRouteTNode> payRouteTNodeList) {
        // Serialises the list to JSON, so only what the JSON round trip keeps is seen by later
        // readers.
        getPageCache().put(EB_BANK_VERSION + bankVersionID, JsonUtil.toJson(payRouteTNodeList));
    }

    public List<PayRouteTNode> getTreeNodeListFromCache(String bankVersionID) {
        String s = getPageCache().get(EB_BANK_VERSION + bankVersionID);
        // When nothing is cached for the version and parsing yields null, an empty list is
        // returned, so callers can iterate without a null check.
        List<PayRouteTNode> payRouteTNodeList = JSONObject.parseArray(s, PayRouteTNode.class);
        if (payRouteTNodeList == null) {
            payRouteTNodeList = new ArrayList<>(1);
        }
        return payRouteTNodeList;
    }

    /**
     * Joins description, label and data as "desc label=data". For example a description "D", label
     * "N" and data "X" give "D N=X"; an empty label gives "D =X".
     */
    public String getNodeText(PayRouteTNode payRouteNode) {
        StringBuilder sb = new StringBuilder();
        sb.append(payRouteNode.getDesc()).append(' ').append(payRouteNode.getNodeNameCN()).append('=').append(payRouteNode.getData());
        return sb.toString();
    }

    /**
     * Walks up from the node with the given id and returns its ancestors root first, followed by
     * the node itself. For a chain root, A, B, a call with B's id recurses to A and then to the
     * root and returns [root, A, B]. Every cached node whose node id matches is added, and the
     * walk stops at a node whose parent id is nil.
     */
    public List<PayRouteNode> searchParentRoute(List<PayRouteTNode> payRouteTNodeList, String pid) {
        List<PayRouteNode> payRouteNodeList = new ArrayList<>(16);

        for (PayRouteTNode tNode : payRouteTNodeList) {
            if (tNode.getId() != null && tNode.getNodeId().equalsIgnoreCase(pid)) {
                String parentID = tNode.getParentId();
                PayRouteNode payRouteNode = new PayRouteNode();
                payRouteNode.setId(tNode.getNodeId());
                payRouteNode.setParentId(parentID);
                payRouteNode.setBankVerion(tNode.getBankVersionID());
                payRouteNode.setLevel(tNode.getLevel());
                // The labels are recomputed on the cached node before its text is read into the
                // result row.
                setNodeNameCN(tNode);
                setTData(tNode);
                payRouteNode.setData(tNode.getText());
                payRouteNode.setTimestamp(System.currentTimeMillis());
                payRouteNode.setName(tNode.getDesc());

                if (StringUtil.isNotNil(parentID)) {
                    // Ancestors are added before the current node, which gives the root-first
                    // order.
                    payRouteNodeList.addAll(searchParentRoute(payRouteTNodeList, parentID));
                }
                payRouteNodeList.add(payRouteNode);
            }
        }
        return payRouteNodeList;
    }

    /**
     * Finds every implementation node whose data contains the search text as a case-sensitive
     * substring and returns each match as its root-to-node route. The routes are keyed 1, 2, 3 in
     * the order of the cached list, and no match gives an empty map.
     */
    public Map<Integer, List<PayRouteNode>> searchPayRoute(String bankVersionID, String interfaceName) {
        Map<Integer, List<PayRouteNode>> result = new HashMap<>(16);
        int i = 1;
        List<PayRouteTNode> payRouteTNodeList = getTreeNodeListFromCache(bankVersionID);
        if (payRouteTNodeList != null && payRouteTNodeList.size() > 0) {

            for (PayRouteTNode tNode : payRouteTNodeList) {
                if (tNode.getPayRouteEnum() == PayRouteEnum.IMPL) {
                    if (tNode.getData().contains(interfaceName)) {
                        List<PayRouteNode> payRouteNodeList = new ArrayList<>(16);

                        String parentID = tNode.getParentId();
                        PayRouteNode payRouteNode = new PayRouteNode();
                        payRouteNode.setId(tNode.getNodeId());
                        payRouteNode.setParentId(parentID);
                        payRouteNode.setBankVerion(bankVersionID);
                        payRouteNode.setLevel(tNode.getLevel());
                        payRouteNode.setData(tNode.getText());
                        payRouteNode.setTimestamp(System.currentTimeMillis());
                        payRouteNode.setName(tNode.getDesc());

                        // The path above the matched node is built from its parent id, so the
                        // matched node itself comes last.
                        payRouteNodeList.addAll(searchParentRoute(payRouteTNodeList, parentID));
                        payRouteNodeList.add(payRouteNode);

                        // The key becomes the route number shown as the scheme number in the grid.
                        result.put(i++, payRouteNodeList);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 处理树形列表情况
     */
    private void updateTreeBillAP(Map<Integer, List<PayRouteNode>> listMap) {
        PayRouteNode parentNode;
        PayRouteNode childNode;
        IEntryOperate model = this.getModel();

        // Clears the grid before writing, so an empty map just leaves it empty.
        model.deleteEntryData("ebc_treeentryentity");
        for (Map.Entry<Integer, List<PayRouteNode>> entry : listMap.entrySet()) {
            List<PayRouteNode> payRouteNodeList = entry.getValue();
            // Each route starts with a blank header row that has count 0 and no name or data. The
            // route's nodes follow with counts 1 to n, inserted relative to the header row.
            parentNode = new PayRouteNode();
            int parentRow = addRow(parentNode, true, 0, entry.getKey(), 0);
            for (int i = 0; i < payRouteNodeList.size(); i++) {
                childNode = payRouteNodeList.get(i);
                addRow(childNode, false, parentRow, entry.getKey(), i + 1);
            }
        }
    }

    /**
     * Adds a header row at the end of the grid or inserts a node row relative to pRow. Each row is
     * filled with the route number formatted into the scheme text, the position count, the node
     * name and the node data, and the row index is returned for the node rows that follow.
     */
    private int addRow(PayRouteNode payRouteNode, boolean isParent, int pRow, int no, int count) {
        String node_name = payRouteNode.getName();
        String node_data = payRouteNode.getData();

        int row = 0;
        IEntryOperate model = this.getModel();
        if (isParent) {
            row = model.createNewEntryRow("ebc_treeentryentity");
        } else {
            row = model.insertEntryRow("ebc_treeentryentity", pRow);
        }

        this.getModel().setValue("ebc_textfield1", String.format(ResManager.loadKDString("路由方案%s", "PayRoutePlugin_6", "ebg-aqap-formplugin", new Object[0]), no), row);
        this.getModel().setValue("ebc_integerfield", count, row);
        this.getModel().setValue("ebc_textfield2", node_name, row);
        this.getModel().setValue("ebc_textfield3", node_data, row);

        return row;
    }

    /**
     * Only bank business config nodes get a label. The config item whose key matches the node
     * name, ignoring case, gives its plain name, or its multilingual name when the plain name is
     * null. Without a matching item the raw node name is used. Other node types, and any exception
     * during the lookup, give an empty label.
     */
    public static void setNodeNameCN(PayRouteTNode tNode) {
        try {
            if (tNode.getPayRouteEnum() == PayRouteEnum.BUS_CONFIG) {
                PropertyConfigInfo propertyConfigInfo = SpringContextUtil.getBean(InfoService.class).getBankBusinessConfig(tNode.getBankVersionID());
                List<PropertyConfigItemInfo> propertyConfigItemInfoList = propertyConfigInfo.getConfigItems();
                Optional<PropertyConfigItemInfo> optional = propertyConfigItemInfoList
                        .stream().filter(configItem -> configItem.getKey().equalsIgnoreCase(tNode.getNodeName()))
                        .findFirst();
                if (optional.isPresent()) {
                    PropertyConfigItemInfo bankConfig = optional.get();
                    if (bankConfig != null) {
                        if (bankConfig.getName() == null) {
                            tNode.setNodeNameCN(bankConfig.getMlName().loadKDString());
                        } else {
                            tNode.setNodeNameCN(bankConfig.getName());
                        }
                    } else {
                        tNode.setNodeNameCN(tNode.getNodeName());
                    }
                } else {
                    tNode.setNodeNameCN(tNode.getNodeName());
                }
            } else {
                tNode.setNodeNameCN("");
            }
        } catch (Exception e) {
            tNode.setNodeNameCN("");
        }
    }

    /**
     * Sets the display value of a node from its expected value. For a business config node, the
     * matching config item maps the expected value to the source name at the same index.
     * Implementation nodes show a business code, boolean nodes show yes or no, and everything else
     * falls back to the translated expected value.
     */
    public static void setTData(PayRouteTNode tNode) {
        if (tNode.getPayRouteEnum() == PayRouteEnum.BUS_CONFIG) {
            PropertyConfigInfo propertyConfigInfo = SpringContextUtil.getBean(InfoService.class).getBankBusinessConfig(tNode.getBankVersionID());
            List<PropertyConfigItemInfo> propertyConfigItemInfoList = propertyConfigInfo.getConfigItems();
            Optional<PropertyConfigItemInfo> optional = propertyConfigItemInfoList
                    .stream().filter(configItem -> configItem.getKey().equalsIgnoreCase(tNode.getNodeName()))
                    .findFirst();
            // If sourceValues exists but none of them matches the expected value, the data is left
            // as it was. The lookup in this branch is not wrapped in a try, so its exceptions
            // reach the caller.
            if (optional.isPresent()) {
                PropertyConfigItemInfo bankConfig = optional.get();
                List<String> sourceValues = bankConfig.getSourceValues();

                if (sourceValues != null) {
                    for (int i = 0; i < sourceValues.size(); i++) {
                        if (sourceValues.get(i).equalsIgnoreCase(tNode.getExpectValue())) {
                            // A null plain name list means the multilingual list is used, at the
                            // same index as the matched source value.
                            if (bankConfig.getSourceNames() == null) {
                                tNode.setData(bankConfig.getMlSourceNames().get(i).loadKDString());
                            } else {
                                tNode.setData(bankConfig.getSourceNames().get(i));
                            }
                        }
                    }
                } else {
                    tNode.setData(tNode.getExceptValueCN());
                }
            } else {
                tNode.setData(tNode.getExceptValueCN());
            }
        } else if (tNode.getPayRouteEnum() == PayRouteEnum.IMPL) {
            // 实例化实现类，取其业务编码展示
            try {
                // The expected value is taken as a class name and instantiated through its
                // no-argument constructor. Instances of either pay base class show their business
                // code; anything else, or any failure, shows the class name itself.
                Object obj = Class.forName(tNode.getExpectValue()).newInstance();
                if (obj instanceof AbstractPayImpl) {
                    AbstractPayImpl pay = (AbstractPayImpl) obj;
                    tNode.setData(pay.getBizCode());
                } else if (obj instanceof AbstractOverseaPayImpl) {
                    AbstractOverseaPayImpl pay = (AbstractOverseaPayImpl) obj;
                    tNode.setData(pay.getBizCode());
                } else {
                    tNode.setData(tNode.getExpectValue());
                }
            } catch (Exception e) {
                tNode.setData(tNode.getExpectValue());
            }
        } else {
            // "true" and "false" are matched ignoring case and shown as localized yes or no.
            if ("true".equalsIgnoreCase(tNode.getExpectValue())) {
                tNode.setData(ResManager.loadKDString("是", "PayRoutePlugin_4", "ebg-aqap-formplugin", new Object[0]));
            } else if ("false".equalsIgnoreCase(tNode.getExpectValue())) {
                tNode.setData(ResManager.loadKDString("否", "PayRoutePlugin_5", "ebg-aqap-formplugin", new Object[0]));
            } else {
                tNode.setData(tNode.getExceptValueCN());
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        // Collects the version numbers used by any route record, with no filter, so the F7 list
        // can be limited to versions that have routes.
        String entityName = "aqap_pay_route_rec";
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(entityName,
                "bank_version"
                , new QFilter[]{}
        );
        Set<String> bankVersionSet = new HashSet<>(16);
        for (DynamicObject dynamicObject : dynamicObjects) {
            bankVersionSet.add(dynamicObject.getString("bank_version"));
        }

        String fieldKey = e.getProperty().getName();
        // For the bank_version field the list shows only those numbers and excludes bank_type "6".
        // With no route records the "in" filter gets an empty set.
        if ("bank_version".equalsIgnoreCase(fieldKey)) {
            List<QFilter> qFilters = new ArrayList<>(1);
            QFilter qFilter = new QFilter("number", "in", bankVersionSet);
            qFilters.add(qFilter);

            QFilter bankTypeFilter = new QFilter("bank_type", "<>", "6");
            qFilters.add(bankTypeFilter);

            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            showParameter.getListFilterParameter().setQFilters(qFilters);
        }

    }

    @Override
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        ListSelectedRowCollection listSelectedRows = afterF7SelectEvent.getListSelectedRowCollection();
        if (listSelectedRows != null && listSelectedRows.size() == 1) {
            String selectedBankVersion = afterF7SelectEvent.getListSelectedRowCollection().get(0).getNumber();
            String bankVersionID = getPageCache().get(EB + "bankVersionID");
            if (StringUtil.isNotNil(bankVersionID) && !bankVersionID.equals(selectedBankVersion)) {
                updateTreeBillAP(new HashMap<>(1));
                TreeView treeView = getTreeView();
                treeView.deleteAllNodes();
            }

        }
    }
}
