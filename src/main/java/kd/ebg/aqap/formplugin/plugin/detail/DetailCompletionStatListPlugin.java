/*
 * Backs a list of detail-sync records, each holding an account, currency and date with a
 * completion status, by replacing the platform's data loading with a provider that pages through
 * DetailSyncRecordRepository. setFilter copies the user's list filters into rowQFilter.
 * beforeCreateListDataProvider adds tenant, account or bank-version, and export-selection filters,
 * and the provider merges both sets on every page fetch. The page cache carries state between
 * events: the chosen bank version or account, the current operation flag, the total row count and
 * the ids picked for bank download. beforeDoOperation handles settings, export and bank download,
 * the last either at once or after a confirmation that confirmCallBack answers.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.lang.Lang;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.DetailSyncRecord;
import kd.ebg.aqap.common.model.repository.DetailSyncRecordRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.baseplugin.EBGBasePlugin;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.service.biz.BizService;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageRequest;
import kd.ebg.egf.common.model.data.Sort;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * 银行明细拉取完整性列表
 **/
public class DetailCompletionStatListPlugin extends EBGBasePlugin {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailCompletionStatListPlugin.class);

    private DetailSyncRecordRepository repository = SpringContextUtil.getBean(DetailSyncRecordRepository.class);

    private BizService bizService = SpringContextUtil.getBean(BizService.class);

    private EbcBankAcntRepository bankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);

    private BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);

    /**
     * Filters from the list's filter panel, rebuilt on each setFilter call and read by the data
     * provider on each page fetch, so the latest filter set applies without recreating the
     * provider.
     */
    private List<QFilter> rowQFilter = new ArrayList<>(16);

    /**
     * Rebuilds rowQFilter from the event's filters. is_completed values are turned into integers,
     * and top-level bank_version.id and bank_acnt.id filters are dropped because
     * beforeCreateListDataProvider filters by account number instead. Nested filters are walked
     * recursively and added to the same list as separate entries, since each copy is a new QFilter
     * without its nests.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        List<QFilter> qFilters = e.getQFilters();
        rowQFilter.clear();
        if(CollectionUtil.isNotEmpty(qFilters)){
            for (QFilter qFilter : qFilters) {
                if("is_completed".equalsIgnoreCase(qFilter.getProperty())){
                    buildIsCompletedQFilter(qFilter);
                }else if(!"bank_version.id".equalsIgnoreCase(qFilter.getProperty()) && !"bank_acnt.id".equalsIgnoreCase(qFilter.getProperty())){
                    rowQFilter.add(new QFilter(qFilter.getProperty(), qFilter.getCP(), qFilter.getValue()));
                }
                List<QFilter.QFilterNest> qFilterNests = qFilter.getNests(false);

                if (qFilterNests != null && qFilterNests.size() > 0){
                    getMergeQfilters(qFilterNests);
                }
            }
        }
    }

    /**
     * Walks nested filters depth first and applies the same is_completed conversion; entries whose
     * property StringUtil.isNumber accepts are skipped rather than copied.
     */
    public void getMergeQfilters(List<QFilter.QFilterNest> qFilterNests) {
        for (QFilter.QFilterNest qFilterNest : qFilterNests) {
            QFilter qFilter = qFilterNest.getFilter();
            if("is_completed".equalsIgnoreCase(qFilter.getProperty())){
                buildIsCompletedQFilter(qFilter);
            }else if (!StringUtil.isNumber(qFilter.getProperty())){
                rowQFilter.add(new QFilter(qFilter.getProperty(), qFilter.getCP(), qFilter.getValue()));
            }

            List<QFilter.QFilterNest> childQFilterNests = qFilter.getNests(false);
            if (childQFilterNests != null && childQFilterNests.size() > 0){
                getMergeQfilters(childQFilterNests);
            }
        }
    }

    /**
     * Rewrites an is_completed filter so its string value or values become Integer, handling only
     * "=" and "in"; any other comparison is dropped. For example, an "in" filter with ["1","2"]
     * becomes is_completed in [1, 2]. Non-numeric strings throw NumberFormatException.
     */
    public void buildIsCompletedQFilter(QFilter qFilter) {
        if("=".equals(qFilter.getCP())){
            rowQFilter.add(new QFilter("is_completed", "=", Integer.valueOf((String) qFilter.getValue())));
        }else if ("in".equals(qFilter.getCP())){
            List<String> list = (List<String>) qFilter.getValue();
            List<Integer> integers = new ArrayList<>(16);
            for (String value : list) {
                integers.add(Integer.parseInt(value));
            }
            rowQFilter.add(new QFilter("is_completed", "in", integers));
        }
    }

    /**
     * Builds the fixed filters for this list and installs a custom provider. Records are always
     * limited to the current tenant and to is_completed other than 0, and during an export only
     * the selected rows' ids pass. A selected account takes precedence over a selected bank
     * version: the account narrows to its own number, and the bank version to the numbers of all
     * this tenant's accounts under it. The bank name found here is used for every row when the
     * language is not zh_CN.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        String bankVersionId = getPageCache().get("selectedBankId");
        String selectedAcntIdStr = getPageCache().get("selectedAcntId");
        List<QFilter> qFilters = new ArrayList<>(16);
        qFilters.add(QFilter.of("custom_id=?", RequestContext.get().getTenantId()));
        qFilters.add(QFilter.of("is_completed != 0"));
        List<Long> ids = new ArrayList<>(16);
        IPageCache iPageCache = this.getPageCache();
        String operation = iPageCache.get("my_operation");
        if("is_export".equals(operation)){
            ListSelectedRowCollection listSelectedRows = getSelectedRows();
            if(!listSelectedRows.isEmpty()){
                for (int i = 0; i < listSelectedRows.size(); i++) {
                    ids.add((Long) listSelectedRows.get(i).getPrimaryKeyValue());
                }
                qFilters.add(new QFilter("id ","in", ids));
            }
        }
        String bankName = "";
        if (StringUtils.isNotBlank(selectedAcntIdStr)){
            DynamicObject acnt = bankAcntRepository.getAcntByID(Long.valueOf(selectedAcntIdStr));
            qFilters.add(QFilter.of("acc_no = ?", acnt.getString("number")));
            bankName = acnt.getString("group.bank_name");
        }else if (StringUtils.isNotBlank(bankVersionId)){
            DynamicObject bankVersion = bankVersionRepository.loadDynamicObjectByID(Long.valueOf(bankVersionId));
            bankName = bankVersion.getString("bank_name");
            DynamicObject[] dynamicObjects = bankAcntRepository.selectByBankVersionIdAndCustomId(Long.valueOf(bankVersionId), RequestContext.get().getTenantId());
            List<String> accnos = new ArrayList<>(16);
            if(dynamicObjects != null && dynamicObjects.length > 0){
                for (DynamicObject dynamicObject : dynamicObjects) {
                    accnos.add(dynamicObject.getString("number"));
                }
            }
            qFilters.add(new QFilter("acc_no", "in", accnos));
        }
        // The sort order is read once here, so the provider keeps the sort that was active when it
        // was created.
        String sortInfo = ((BillList) this.getView().getControl("billlistap")).getEntryState().getSortInfo();
        String dataCountCacheKey = "page_data_data_count";
        IFormView myView = this.getView();
        String finalBankName = bankName;
        args.setListDataProvider(new ListDataProvider() {
            // Returns the count stored by the latest getData call; the cache entry is written only
            // there, so getData must have run first.
            @Override
            public int getRealCount() {
                return Integer.parseInt(iPageCache.get(dataCountCacheKey));
            }

            // Converts the grid's offset into a zero-based page index: start/limit+1 then minus 1
            // gives start/limit, so start 40 with limit 20 fetches page 2 of 20-row pages. The
            // fixed filters and the current rowQFilter are merged into a fresh list so neither is
            // changed. Sorting falls back to id when the list has no sort.
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                int currentPage = start / limit + 1;
                Sort sort;
                if (StringUtil.isNotNil(sortInfo)) {
                    sort = Sort.by(sortInfo);
                } else {
                    sort = Sort.by("id");
                }
                String operation = iPageCache.get("my_operation");
                List<QFilter> pageQFilters = new ArrayList<>(qFilters);
                pageQFilters.addAll(rowQFilter);
                PageRequest pageRequest = PageRequest.of(currentPage - 1, limit, sort);
                Page<DynamicObject> result = repository.findByQFilters(pageQFilters, pageRequest);
                int dataCount = (int) result.getTotalElements();
                Map<String, String> bankNameMap = new HashMap<>(16);
                Set<String> accSet = new HashSet<>();
                // For non-Chinese languages with no bank or account selected, bank names are
                // fetched in one call for the account numbers on this page and mapped from number
                // to name.
                if (StringUtil.isNullOrEmpty(finalBankName) && !Lang.get().name().equalsIgnoreCase("zh_CN")) {
                    result.getContent().stream().forEach(detail -> accSet.add(detail.getString("acc_no")));
                    DynamicObject[] acntByAccnoList = bankAcntRepository.getAcntByAccnoList(accSet.stream().collect(Collectors.toList()));
                    for (DynamicObject dynamicObject : acntByAccnoList) {
                        String accNo = dynamicObject.getString("number");
                        String bankName = dynamicObject.getString("group.bank_name");
                        bankNameMap.put(accNo, bankName);
                    }
                }
                DynamicObjectCollection dObjectCollection = getCollection(result.getContent(), finalBankName, bankNameMap);
                getQueryResult().setCollection(dObjectCollection);
                getQueryResult().setDataCount(dataCount);
                iPageCache.put(dataCountCacheKey, dataCount + "");
                if("is_export".equals(operation)){
                    myView.invokeOperation("refresh");
                }
                return dObjectCollection;
            }

            // Copies each page record into a new row added to the collection returned by the
            // aqap_detail_completion query over the listed fields; with no records, that
            // collection is returned as queried.
            private DynamicObjectCollection getCollection(List<DynamicObject> dynamicObjects, String bankName, Map<String, String> bankNameMap) {
                String selectFields = "id, acc_no, bank_name,sync_date,currency,compensation_count,is_completed,modifytime,compensation_detail";
                DynamicObjectCollection dCollection =  QueryServiceHelper.query("aqap_detail_completion", selectFields, null);
                if(CollectionUtil.isEmpty(dynamicObjects)){
                    return dCollection;
                }
                dynamicObjects.stream().forEach(detail ->{
                    DynamicObject data = dCollection.addNew();
                    data.set("id", detail.getString("id"));
                    String accNo = detail.getString("acc_no");
                    data.set("acc_no", accNo);
                    data.set("currency", detail.getString("currency"));
                    data.set("compensation_count", detail.getInt("compensation_count"));
                    data.set("is_completed", detail.getInt("is_completed"));
                    // In zh_CN the stored bank name is kept. Otherwise the name comes from the
                    // selected account or bank version, or, with neither selected, from the
                    // per-account lookup, which gives null for numbers without a matching account.
                    if (Lang.get().getLangTag().equalsIgnoreCase("zh_CN")){
                        data.set("bank_name", detail.getString("bank_name"));
                    }else if(StringUtil.isNullOrEmpty(bankName)){
                        data.set("bank_name", bankNameMap.get(accNo));
                    }else{
                        data.set("bank_name", bankName);
                    }
                    data.set("sync_date", detail.getDate("sync_date"));
                    data.set("modifytime", detail.getDate("modifytime"));
                });
                return dCollection;
            }
        });
    }

    /**
     * Every operation first clears the my_operation flag, so the export id filter in
     * beforeCreateListDataProvider applies only while an export runs. "setting" opens the
     * aqap_detail_setting form, and an export with no selected row is cancelled with a tip.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        this.getPageCache().put("my_operation", "");
        if(StringUtils.equals("setting", formOperate.getOperateKey())){
            ShowPageUtil.showFormPage("aqap_detail_setting", null, this.getView());
        }else if(StringUtils.equals("exportlistbyselectfields", formOperate.getOperateKey())){
            if(this.getSelectedRows() == null || this.getSelectedRows().size()==0){
                this.getView().showTipNotification(ResManager.loadKDString("请选择要引出的数据。", "DetailCompletionStatListPlugin_1","ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            }
            this.getPageCache().put("my_operation", "is_export");
        }else if(StringUtils.equals("download_from_bank", formOperate.getOperateKey())){
            // Selected primary keys are cached as a comma-joined string with a trailing comma,
            // because a confirmed download runs later in confirmCallBack, outside this event. With
            // no selection data the operation proceeds unchanged.
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            StringBuilder ids = new StringBuilder();
            if(listSelectedRowCollection != null) {
                for (ListSelectedRow row : listSelectedRowCollection) {
                    ids.append(row.getPrimaryKeyValue()).append(",");
                }
                getPageCache().put("searchIds", ids.toString());
            }else{
                return;
            }
            // More than 500 rows is refused, 11 to 500 asks for confirmation, and 1 to 10
            // downloads at once. In the accepted cases the operation itself is cancelled and the
            // list refreshed, so the download happens only through downLoadFromBank.
            if(listSelectedRowCollection.size() > 500){
                this.getView().showTipNotification(ResManager.loadKDString("操作失败，单次最多允许联机查询500条。", "DetailCompletionStatListPlugin_0","ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            }else if(listSelectedRowCollection.size() > 10){
                this.getView().showConfirm(String.format(ResManager.loadKDString("已勾选%s行联机下载交易明细，可能对性能有一定影响，建议非高峰期进行操作，是否需要继续下载？", "DetailCompletionStatListPlugin_7","ebg-aqap-formplugin"), listSelectedRowCollection.size()  ), MessageBoxOptions.YesNo, ConfirmTypes.Wait, new ConfirmCallBackListener("download_from_bank_id", this));
            }else{
                downLoadFromBank();
            }
            args.setCancel(true);
            getView().invokeOperation("refresh");
        }
    }

    /**
     * Starts the download when the user answers Yes; the ids come from the cached searchIds.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent){
        super.confirmCallBack(messageBoxClosedEvent);
        if("Yes".equals(messageBoxClosedEvent.getResultValue())){
            downLoadFromBank();
        }
    }

    /**
     * Reloads the cached records and asks the bank for each one marked not completed; records
     * already complete count as successes without a bank call. The success message appears only
     * when successes equal the number of cached ids. With 5 ids, 3 incomplete and 1 failing,
     * successCount is 4 and failCount is 1, so the tip reports 5, 4 and 1. Ids with no stored
     * record also keep successCount below the id count, and nothing is shown when no record is
     * found.
     */
    public void downLoadFromBank(){
        String ids = getPageCache().get("searchIds");
        String[] idArray = ids.split(",");
        List<Long> idList = new ArrayList<>(16);
        // Skips empty fragments such as the one after the trailing comma.
        for (String id : idArray) {
            if(StringUtil.isNotNil(id)){
                idList.add(Long.valueOf(id));
            }
        }
        List<DetailSyncRecord> records = repository.findByIdIn(idList);
        if(CollectionUtil.isNotEmpty(records)){
            int successCount = 0;
            int failCount = 0;
            for (DetailSyncRecord record : records) {
                if(CosmicConstants.DETAIL_RECORD_NOT_COMPLETED.equals(record.getIsCompleted())){
                    if(downLoadFromBank(record)){
                        successCount ++;
                    }else{
                        failCount ++;
                    }
                }else{
                    successCount ++;
                }
            }
            if(idList.size() == successCount){
                this.getView().showSuccessNotification(ResManager.loadKDString("已开始联机下载交易明细，请稍后查看。", "DetailCompletionStatListPlugin_8","ebg-aqap-formplugin"));
            }else{
                this.getView().showTipNotification(String.format(ResManager.loadKDString("当前勾选记录%1$s条，联机查询成功%2$s条，联机查询失败%3$s条。", "DetailCompletionStatListPlugin_9","ebg-aqap-formplugin"), idList.size(), successCount, failCount));
            }
        }
    }

    /**
     * Requests the record's single sync date, used as both start and end, for its tenant, account
     * and currency. Any exception is logged and reported as false, so one failure does not stop
     * the remaining records.
     */
    public boolean downLoadFromBank(DetailSyncRecord record){
        try {
            bizService.detail(record.getCustomID(), record.getAccNo(), record.getSyncDate(), record.getSyncDate(), record.getCurrency(), 0, 1, 20, true);
            return true;
        } catch(Exception ex){
            logger.info("账号{}联机查询日期{}失败，失败原因：{}", record.getAccNo(), record.getSyncDate(), ex);
        }
        return false;
    }
}
