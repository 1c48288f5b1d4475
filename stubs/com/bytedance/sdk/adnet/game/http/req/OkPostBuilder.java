// Stand-in for the maker's network wrapper (not served): a POST. The body is, in this order, the
// JSON, string, file or bytes set with up*, else a form of the params (multipart when it has files
// or is forced), gzipped when asked.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class OkPostBuilder extends NetBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FileWrapper> fileParam = new LinkedHashMap<>();
    private final Map<String, List<FileWrapper>> fileParams = new LinkedHashMap<>();
    private boolean forceMultipart, gzip;
    private String upJson, upString;
    private File upFile;
    private byte[] upBytes;
    private MediaType upType;

    public OkPostBuilder param(String key, String value) { params.put(key, value); return this; }
    public OkPostBuilder param(String key, float value) { return param(key, String.valueOf(value)); }
    public OkPostBuilder param(String key, int value) { return param(key, String.valueOf(value)); }
    public OkPostBuilder param(String key, long value) { return param(key, String.valueOf(value)); }
    public OkPostBuilder param(String key, boolean value) { return param(key, String.valueOf(value)); }
    public OkPostBuilder param(String key, double value) { return param(key, String.valueOf(value)); }
    public OkPostBuilder param(String key, File file) { return param(key, file, STREAM); }

    public OkPostBuilder param(String key, File file, MediaType type) {
        fileParam.put(key, new FileWrapper(file, type));
        return this;
    }

    public OkPostBuilder param(String key, List<File> files) {
        List<FileWrapper> list = new ArrayList<>();
        for (File f : files) list.add(new FileWrapper(f, STREAM));
        fileParams.put(key, list);
        return this;
    }

    public Map<String, String> param() { return params; }
    public Map<String, FileWrapper> fileParam() { return fileParam; }
    public Map<String, List<FileWrapper>> fileParams() { return fileParams; }
    public OkPostBuilder forceMultipart(boolean force) { forceMultipart = force; return this; }
    public boolean isForceMultipart() { return forceMultipart; }
    public OkPostBuilder enableGzip(boolean enable) { gzip = enable; return this; }
    public boolean isEnableGzip() { return gzip; }
    public OkPostBuilder upJson(JSONObject json) { return upJson(json.toString()); }
    public OkPostBuilder upJson(JSONArray json) { return upJson(json.toString()); }
    public OkPostBuilder upJson(String json) { upJson = json; return this; }
    public String upJson() { return upJson; }
    public OkPostBuilder upString(String s) { return upString(s, TEXT); }
    public OkPostBuilder upString(String s, MediaType type) { upString = s; upType = type; return this; }
    public String upString() { return upString; }
    public OkPostBuilder upFile(File f) { return upFile(f, STREAM); }
    public OkPostBuilder upFile(File f, MediaType type) { upFile = f; upType = type; return this; }
    public File upFile() { return upFile; }
    public OkPostBuilder upBytes(byte[] b) { return upBytes(b, STREAM); }
    public OkPostBuilder upBytes(byte[] b, MediaType type) { upBytes = b; upType = type; return this; }
    public byte[] upBytes() { return upBytes; }

    @Override
    protected void method(Request.Builder rb) throws IOException {
        RequestBody body;
        if (upJson != null) body = RequestBody.create(JSON, upJson);
        else if (upString != null) body = RequestBody.create(upType, upString);
        else if (upFile != null) body = RequestBody.create(upType, upFile);
        else if (upBytes != null) body = RequestBody.create(upType, upBytes);
        else if (forceMultipart || !fileParam.isEmpty() || !fileParams.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) mb.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, FileWrapper> e : fileParam.entrySet()) addFile(mb, e.getKey(), e.getValue());
            for (Map.Entry<String, List<FileWrapper>> e : fileParams.entrySet())
                for (FileWrapper w : e.getValue()) addFile(mb, e.getKey(), w);
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) if (e.getValue() != null) fb.add(e.getKey(), e.getValue());
            body = fb.build();
        }
        if (gzip) {
            Buffer buffer = new Buffer();
            try (BufferedSink sink = Okio.buffer(new GzipSink(buffer))) {
                body.writeTo(sink);
            }
            rb.header("Content-Encoding", "gzip");
            body = RequestBody.create(body.contentType(), buffer.readByteArray());
        }
        rb.post(body);
    }

    private static void addFile(MultipartBody.Builder mb, String key, FileWrapper w) {
        mb.addFormDataPart(key, w.fileName, RequestBody.create(w.contentType, w.file));
    }
}
