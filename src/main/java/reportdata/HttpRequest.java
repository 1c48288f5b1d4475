package reportdata;

/**
 * A data report to send: its serialised data.
 */
public class HttpRequest {
    /**
     * ReportConverter passes this unchanged into DataReportRequest.data.
     */
    public String data;

    public HttpRequest(String data) {
        this.data = data;
    }
}
