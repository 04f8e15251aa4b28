/*
 * Serves two account-scoped requests: storing mock payment rows, and passing a detail download on
 * to the simulated bank implementation. Both first check that the account number exists for the
 * tenant in aqap_bank_acnt and build the same localized error when it does not. The payment path
 * reports that error inside the returned response, while the detail path throws it.
 */
package kd.ebg.aqap.formplugin.service.biz;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.banks.sim.detail.SimDetailImpl;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayResponse;
import kd.ebg.aqap.formplugin.exception.EBBizException;
import kd.ebg.egf.common.annotation.Service;

/**
 * Business requests of the admin forms: test payments and online detail downloads.
 */
@Service
public class BizService {

    /**
     * Stores one aqap_bd_mock_payment row per detail; an account the tenant does not have stores
     * nothing and is answered with an exception.
     */
    public PayResponse mockPayTest(List<PayDetail> details, String accNo, String bizType, String subBizType,
                                   String bdCurrencyId, String currencyNumber, String batchSeqID) {
        PayResponse response = new PayResponse();
        // The tenant comes from the request context rather than from a parameter, so the account
        // check and every stored row use the caller's tenant.
        String customId = RequestContext.get().getTenantId();
        if (!existsAcnt(customId, accNo)) {
            response.setException(unknownAcnt(accNo));
            return response;
        }
        // One timestamp is taken before the loop, so every row of a batch gets the same insert
        // time.
        Date insertTime = new Date();
        // The array is sized to the detail list. An empty list saves an empty array and returns a
        // response with no exception.
        DynamicObject[] payments = new DynamicObject[details.size()];
        for (int i = 0; i < payments.length; i++) {
            PayDetail detail = details.get(i);
            DynamicObject payment = BusinessDataServiceHelper.newDynamicObject("aqap_bd_mock_payment");
            payment.set("batch_seq", batchSeqID);
            payment.set("detail_seq", detail.getDetailSeqID());
            payment.set("insert_time", insertTime);
            payment.set("acc_no", accNo);
            payment.set("currency", currencyNumber);
            // The amount string is parsed as a BigDecimal, so "12.50" keeps its two decimal
            // places. A non-numeric string throws NumberFormatException here, before anything has
            // been saved.
            payment.set("amount", new BigDecimal(detail.getAmount()));
            payment.set("biz_type", bizType);
            payment.set("sub_biz_type", subBizType);
            payment.set("use_cn", detail.getUseCN());
            payment.set("income_acc_no", detail.getIncomeAccNo());
            payment.set("income_acc_name", detail.getIncomeAccName());
            payment.set("income_bank_name", detail.getIncomeBankName());
            payment.set("income_bank_address", detail.getIncomeBankAddress());
            payment.set("income_cnaps_code", detail.getIncomeCnapsCode());
            payment.set("explanation", detail.getExplanation());
            payment.set("custom_id", customId);
            payments[i] = payment;
        }
        // All rows are saved in one call after the loop, so a failure while building any row
        // leaves none of them saved.
        SaveServiceHelper.save(payments);
        return response;
    }

    /**
     * Hands the online download of one account's details to the bank side; an account the tenant
     * does not have throws.
     */
    public void detail(String customId, String accNo, Date startDate, Date endDate, String currency,
                       int flag, int pageNo, int pageSize, boolean online) {
        if (!existsAcnt(customId, accNo)) {
            throw unknownAcnt(accNo);
        }
        SimDetailImpl.detail(customId, accNo, startDate, endDate, currency, flag, pageNo, pageSize, online);
    }

    private boolean existsAcnt(String customId, String accNo) {
        // Both the account number and the tenant must match, so an account that belongs to another
        // tenant counts as missing.
        QFilter filter = new QFilter("number", "=", accNo).and(new QFilter("custom_id", "=", customId));
        return QueryServiceHelper.exists("aqap_bank_acnt", filter.toArray());
    }

    private EBBizException unknownAcnt(String accNo) {
        // The account number fills the %s of the localized template.
        return new EBBizException(String.format(ResManager.loadKDString("银行账号%s不存在。", "BizService_0", "ebg-aqap-formplugin"), accNo));
    }
}
