package reportdata;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Converts between the report types of this package and those of the report service.
 */
public class ReportConverter {
    public static DataReportRequest toDataReportRequest(HttpRequest httpRequest) {
        DataReportRequest request = new DataReportRequest();
        // Only data is carried over; the request's other fields keep their defaults.
        request.data = httpRequest.data;
        return request;
    }

    /**
     * result must not be null, since its fields are read directly.
     */
    public static HttpResponse toHttpResponse(DataReportResult result) {
        HttpResponse response = new HttpResponse();
        response.success = result.success;
        response.message = result.message;
        return response;
    }
}
