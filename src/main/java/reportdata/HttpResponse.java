package reportdata;

/**
 * The answer to a data report.
 */
public class HttpResponse {
    /**
     * ReportConverter copies both fields from DataReportResult.
     */
    public boolean success;
    public String message;
}
