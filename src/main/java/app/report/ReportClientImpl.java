/*
 * Implements ReportClient as a lazily created shared instance. getInstance builds the underlying
 * client from the context and sdk id on the first call. send and verify delegate to that client,
 * with ReportConverter translating requests and responses.
 */
package app.report;

import android.content.Context;

import reportdata.HttpRequest;
import reportdata.HttpResponse;
import reportdata.ReportConverter;

import com.alipay.security.mobile.module.http.a_2;
import com.alipay.security.mobile.module.http.d_2;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

public class ReportClientImpl implements ReportClient {

  private static ReportClient instance = null;
  private static a_2 httpClient = null;

  public static ReportClient getInstance(Context context, String sdkId) {
    if (context == null) {
      return null;
    }
    // A null context returns null without creating anything. Only the first non-null call's sdkId
    // is used; later calls return the same instance whatever sdkId they pass.
    if (instance == null) {
      httpClient = d_2.a(context, sdkId);
      instance = new ReportClientImpl();
    }
    return instance;
  }

  @Override
  public HttpResponse send(HttpRequest httpRequest) throws InterruptedException {
    DataReportRequest dataReportRequest = ReportConverter.toDataReportRequest(httpRequest);
    return ReportConverter.toHttpResponse(httpClient.a(dataReportRequest));
  }

  @Override
  public boolean verify(String responseString) throws JSONException {
    return httpClient.a(responseString);
  }
}
