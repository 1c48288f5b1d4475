/*
 * Contract for sending a report request to get a response, and for verifying a raw response
 * string.
 */
package app.report;

import reportdata.HttpRequest;
import reportdata.HttpResponse;

import org.json.JSONException;

public interface ReportClient {

  HttpResponse send(HttpRequest httpRequest) throws InterruptedException;

  boolean verify(String responseString) throws JSONException;
}
