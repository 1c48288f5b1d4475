// Stand-in for the Alipay security SDK's data report request (Alipay is not served here).
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportRequest {
    public String data;
}
