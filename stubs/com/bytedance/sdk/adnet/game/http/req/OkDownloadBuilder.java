// Stand-in for the maker's network wrapper (not served): a GET whose body is saved to a file,
// with progress reported as it is written.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;

public class OkDownloadBuilder extends NetBuilder {
    @Override
    protected void method(Request.Builder rb) {
        rb.get();
    }

    private Converter<File> toFile(final File file) {
        return (resp, r, cb) -> {
            long total = resp.body().contentLength(), done = 0;
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = resp.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    progress(cb, done, total);
                }
            }
            return file;
        };
    }

    public NetResponse<File, NetBuilder> download(File file) {
        return execute(toFile(file));
    }

    public void download(File file, NetCallback callback) {
        enqueue(toFile(file), callback);
    }
}
