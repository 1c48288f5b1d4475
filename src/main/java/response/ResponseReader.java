/*
 * Wraps an OkHttp Response to hand out its body stream and to close the body while swallowing
 * errors. The stream is decompressed when the server declared gzip encoding.
 */
package response;

import okhttp3.Response;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ResponseReader {
    private Response response;

    public ResponseReader(Response response) {
        this.response = response;
    }

    public InputStream getStream() {
        InputStream input = response.body().byteStream();
        String encoding = response.header("Content-Encoding");

        if (encoding != null && "gzip".equalsIgnoreCase(encoding) && !(input instanceof GZIPInputStream)) {
            try {
                // If wrapping throws, the raw stream is returned instead.
                input = new GZIPInputStream(input);
            } catch (Throwable ignored) {
            }
        }

        return input;
    }

    public void closeBody() {
        try {
            this.response.body().close();
        } catch (Throwable ignored) {
        }
    }
}
