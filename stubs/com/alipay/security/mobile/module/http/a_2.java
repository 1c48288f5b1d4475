// Stand-in for the Alipay security SDK's report client (Alipay and its server are not served
// here): no report reaches a server, so none is accepted and no answer verifies.
package com.alipay.security.mobile.module.http;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class a_2 {
    final String sdkId;

    a_2(String sdkId) {
        this.sdkId = sdkId;
    }

    public DataReportResult a(DataReportRequest request) {
        DataReportResult result = new DataReportResult();
        result.success = false;
        result.message = "no report server for " + sdkId;
        return result;
    }

    public boolean a(String response) {
        return false;
    }
}
