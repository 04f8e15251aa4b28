/*
 * Drives a form that submits a mock payment batch: the header holds the paying account, currency,
 * pay type and options, and the paymentinfo entry holds the payees. beforeBindData and
 * propertyChanged keep the merge combo hidden and false except for the reim and salary types. The
 * test operation runs in two steps: beforeDoOperation writes a fresh batch_seq, and
 * afterDoOperation, on success, calls handle. handle turns every entry row into a PayDetail and
 * passes the list to BizService.mockPayTest. Entry rows are capped at 100 before newentry runs.
 */
package kd.ebg.aqap.formplugin.plugin.mock.pay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.ebg.aqap.business.payment.route.PayTypeEnum;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayResponse;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.service.biz.BizService;
import kd.ebg.egf.common.framework.biz.BizTypeEnum;

public class MockPayTestPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * Keys of the form's fields, combo values and operations; the pay type values also decide the
     * income type, the sub business type and the purpose text.
     */
    public static String COMBO_PAY_TYPE = "pay_type";
    public static String COMBO_MERGE = "merge";
    public static String COMBO_PAY_TYPE_COMPANY = "company";
    public static String COMBO_PAY_TYPE_INDIVIDUAL = "individual";
    public static String COMBO_PAY_TYPE_REIM = "reim";
    public static String COMBO_PAY_TYPE_SALARY = "salary";
    public static String BASE_DATA_ACC_NO = "account";
    public static String COMBO_VALUE_FALSE = "false";
    public static String OPERATE_KEY_TEST = "test";
    public static String OPERATE_KEY_EXIT = "exit";
    public static String OPERATE_KEY_NEW_ENTRY = "newentry";
    public static String TEXT_BATCH_SEQ = "batch_seq";
    /**
     * Form id of this page; QueryMockPayPlugin opens it through this constant.
     */
    public static String ENTITY_NAME = "aqap_mock_pay_route";

    @Override
    public void registerListener(EventObject e) {
        // Registering here makes beforeF7Select run whenever the account picker is about to open.
        BasedataEdit fieldEdit = this.getView().getControl(BASE_DATA_ACC_NO);
        fieldEdit.addBeforeF7SelectListener(this);
    }

    @Override // 在弹出F7之前
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String fieldKey = e.getProperty().getName();
        if (BASE_DATA_ACC_NO.equalsIgnoreCase(fieldKey)) {
            // Only the account field is affected: the approved flag on the picker's list
            // parameters is turned off before the list shows.
            ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
            showParameter.setShowApproved(false);
        }

    }

    @Override
    public void beforeBindData(EventObject e) {
        // merge starts hidden, in line with propertyChanged, which shows it only for reim or
        // salary.
        this.getView().setVisible(false,new String[]{COMBO_MERGE});
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        if(COMBO_PAY_TYPE.equalsIgnoreCase(e.getProperty().getName())) {
            String payType = (String)this.getModel().getValue(COMBO_PAY_TYPE);
            boolean isShow = COMBO_PAY_TYPE_REIM.equalsIgnoreCase(payType)
                    || COMBO_PAY_TYPE_SALARY.equalsIgnoreCase(payType);
            // Forcing merge to "false" whenever it is hidden stops an earlier choice from reaching
            // handle; e.g. switching from salary with merge on to company sends mergeFlag false.
            if(!isShow)
                this.getModel().setValue(COMBO_MERGE,COMBO_VALUE_FALSE);
            this.getView().setVisible(isShow,new String[]{COMBO_MERGE});
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (OPERATE_KEY_TEST.equalsIgnoreCase(formOperate.getOperateKey())) {
            // A new id on each test click gives every submission its own batch sequence; handle
            // reads this value after the operation succeeds and stamps it on every detail.
            this.getModel().setValue(TEXT_BATCH_SEQ, String.valueOf(ID.genLongId()));
        } else if (OPERATE_KEY_NEW_ENTRY.equalsIgnoreCase(formOperate.getOperateKey())) {
            int count = this.getModel().getEntryRowCount("paymentinfo");
            // The check runs before the row is added, so with 99 rows one more is allowed, and
            // with 100 the add is cancelled and a tip is shown.
            if(count >= 100) {
                args.setCancel(true);
                getView().showTipNotification(ResManager.loadKDString("\u652f\u4ed8\u4fe1\u606f\u6700\u5927\u6570\u91cf\u4ec5\u652f\u6301100\u6761\u3002", "MockPayTestPlugin_1", "ebg-aqap-formplugin", new Object[0]));
            }
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        OperationResult operationResult = args.getOperationResult();
        // Nothing runs when the operation failed or returned no result, so an unsuccessful test
        // submits no payment.
        if (operationResult != null && operationResult.isSuccess()) {
            FormOperate formOperate = (FormOperate) args.getSource();
            String operateKey = formOperate.getOperateKey();
            if (OPERATE_KEY_TEST.equalsIgnoreCase(operateKey)) {
                PayResponse payResponse = handle();
                // mockPayTest reports failure through the response's exception rather than by
                // throwing, so that exception's message is shown as an error.
                if (payResponse.getException() != null) {
                    getView().showErrorNotification(payResponse.getException().getMessage());
                } else {
                    getView().showSuccessNotification(ResManager.loadKDString("\u63d0\u4ea4\u6d4b\u8bd5\u4ed8\u6b3e\u5b8c\u6210\u3002", "MockPayTestPlugin_2", "ebg-aqap-formplugin", new Object[0]));
                }
            } else if (OPERATE_KEY_EXIT.equalsIgnoreCase(operateKey)) {
                // The changed flag is cleared first so the close does not treat the form's edits
                // as unsaved.
                this.getModel().setDataChanged(Boolean.FALSE);
                this.getView().close();
            }
        }

    }

    /**
     * Header values are read once and copied onto each detail; apart from the row's own payee,
     * amount and bank data, only the detail and business numbers differ per row.
     */
    private PayResponse handle() {
        List<PayDetail> payDetails = new ArrayList<>(16);

        String bizType = BizTypeEnum.PAY.getName();

        String payType = (String) this.getModel().getValue(COMBO_PAY_TYPE);
        String subBizType = this.getSubBizType(payType);

        // merge and urgent are combo strings; Boolean.parseBoolean gives true only for "true" in
        // any case, so null or "false" yields false.
        boolean isMerge = Boolean.parseBoolean((String)this.getModel().getValue(COMBO_MERGE));

        //是否紧急
        boolean isUrgent = Boolean.parseBoolean((String)this.getModel().getValue("urgent"));
        //摘要信息
        String abstractMsg = (String) this.getModel().getValue("abstract_msg");

        //预计付款时间
        Date bookDate = (Date) this.getModel().getValue("book_date");

        String batchSeqID = (String) this.getModel().getValue(TEXT_BATCH_SEQ);

        DynamicObject currencyDynamicObj = (DynamicObject) this.getModel().getValue("currency");
        String bd_currency = String.valueOf(currencyDynamicObj.getLong("id"));
        String currency = currencyDynamicObj.getString("number");


        DynamicObject accountDynamicObj = (DynamicObject) this.getModel().getValue(BASE_DATA_ACC_NO);
        String accNo = accountDynamicObj.getString("number");

        // Every type except company, including reim and salary, marks the payees as individual.
        boolean isIndividual = !COMBO_PAY_TYPE_COMPANY.equalsIgnoreCase(payType);
        String useCN = getUseCN(payType);

        DynamicObjectCollection collection = (DynamicObjectCollection)this.getModel().getValue("paymentinfo");
        for (DynamicObject dynamicObject : collection) {
            PayDetail payDetail = new PayDetail();

            //用途
            payDetail.setUseCN(useCN);
            //收款方类型
            payDetail.setIncomeType(isIndividual ? COMBO_PAY_TYPE_INDIVIDUAL : COMBO_PAY_TYPE_COMPANY);
            //是否合并付款: merge_flag
            payDetail.setMergeFlag(isMerge);

            //是否紧急
            payDetail.setUrgent(isUrgent);

            payDetail.setAbstractMsg(abstractMsg);

            //预期付款时间
            payDetail.setBookingTime(String.valueOf(bookDate.getTime()));

            //批次序列号
            payDetail.setBatchSeqID(batchSeqID);

            //明细序列号
            payDetail.setDetailSeqID(String.valueOf(ID.genLongId()));

            //业务流水号
            payDetail.setDetailBizNo(String.valueOf(ID.genLongId()));

            //收款方所在地区
            payDetail.setIncomeAreaCode("");

            //收款方所在国家或地区
            payDetail.setIncomeCountry("");

            //收款方所在省份
            payDetail.setIncomeProvince("");

            //收款方所在城市
            payDetail.setIncomeCity("");

            //用途码
            payDetail.setUseCode("-1");

            //收款方账户
            String incomeAccNo = dynamicObject.getString("income_accno");
            payDetail.setIncomeAccNo(incomeAccNo);

            //收款方户名
            String incomeAccName = dynamicObject.getString("income_name");
            payDetail.setIncomeAccName(incomeAccName);

            //金额
            BigDecimal amount = dynamicObject.getBigDecimal("amount");
            // setScale(2) without a rounding mode pads 12.5 to "12.50" but throws
            // ArithmeticException when an amount has nonzero digits past the second decimal, e.g.
            // 12.345.
            payDetail.setAmount(amount.setScale(2).toPlainString());

            //付款方摘要:explanation
            String explanation = dynamicObject.getString("explanation");
            payDetail.setExplanation(explanation);

            payDetail.setIncomeBranchName("");

            payDetail.setIncomeBranchNo("");

            String incomeBankAddress = dynamicObject.getString("bank.address");
            payDetail.setIncomeBankAddress(incomeBankAddress);

            String incomeBankName = dynamicObject.getString("bank.name");
            payDetail.setIncomeBankName(incomeBankName);

            String incomeCnapsCode = dynamicObject.getString("bank.union_number");
            payDetail.setIncomeCnapsCode(incomeCnapsCode);

            // The empty country, province and city values set above are replaced here by names
            // taken from the row's bank record.
            String country = dynamicObject.getString("bank.country.name");
            payDetail.setIncomeCountry(country);

            String province = dynamicObject.getString("bank.province.name");
            payDetail.setIncomeProvince(province);

            String city= dynamicObject.getString("bank.city.name");
            payDetail.setIncomeCity(city);

            payDetail.setForce(false);

            payDetails.add(payDetail);
        }

        BizService bizService = SpringContextUtil.getBean(BizService.class);
        // All details share accNo, the currency and batchSeqID, so the service receives them as
        // one batch.
        return bizService.mockPayTest(payDetails, accNo, bizType, subBizType, bd_currency, currency, batchSeqID);
    }

    /**
     * Reim and salary both map to the PAY_FOR_SALARY sub type; company, individual and any other
     * value map to PAY.
     */
    private String getSubBizType(String payType) {
        if(COMBO_PAY_TYPE_REIM.equalsIgnoreCase(payType) || COMBO_PAY_TYPE_SALARY.equalsIgnoreCase(payType)) {
            return PayTypeEnum.PAY_FOR_SALARY.getName();
        }
        return PayTypeEnum.PAY.getName();
    }

    /**
     * Returns localized purpose text for each pay type, with company and individual sharing one
     * text; an unknown or null type gives an empty string.
     */
    private String getUseCN(String payType) {
        if(COMBO_PAY_TYPE_COMPANY.equalsIgnoreCase(payType) || COMBO_PAY_TYPE_INDIVIDUAL.equalsIgnoreCase(payType))
            return ResManager.loadKDString("\u4e1a\u52a1\u652f\u4ed8", "MockPayTestPlugin_3", "ebg-aqap-formplugin", new Object[0]);
        if(COMBO_PAY_TYPE_REIM.equalsIgnoreCase(payType))
            return ResManager.loadKDString("\u62a5\u9500", "MockPayTestPlugin_4", "ebg-aqap-formplugin", new Object[0]);
        if(COMBO_PAY_TYPE_SALARY.equalsIgnoreCase(payType))
            return ResManager.loadKDString("\u5de5\u8d44", "MockPayTestPlugin_5", "ebg-aqap-formplugin", new Object[0]);
        return "";
    }
}
