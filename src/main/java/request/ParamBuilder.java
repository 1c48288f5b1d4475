/*
 * Declares how the body of a POST request is built, on top of the RequestBuilder getters. Typed
 * fields and file fields are added as key/value form params. Whole-body uploads take text, a JSON
 * object or array, bytes or a file, each optionally with a MediaTypeWrapper. Every setter returns
 * a ParamBuilder, so calls chain. How form params and a whole-body upload combine, and what gzip
 * or forced multipart change, is up to the implementing class.
 */
package request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

import response.FilePart.MediaTypeWrapper;

/**
 * The body of a POST: form params and files, or one uploaded JSON, string, file or byte body.
 */
public abstract class ParamBuilder extends RequestBuilder {
    public abstract ParamBuilder putString(String key, String value);

    public abstract ParamBuilder putInt(String key, int value);

    public abstract ParamBuilder putLong(String key, long value);

    public abstract ParamBuilder putFloat(String key, float value);

    public abstract ParamBuilder putDouble(String key, double value);

    public abstract ParamBuilder putBoolean(String key, boolean value);

    public abstract ParamBuilder putFileParam(String key, File file);

    public abstract ParamBuilder putFileWithType(String key, File upFile, MediaTypeWrapper mediaTypeWrapper);

    public abstract ParamBuilder fileListParam(String key, List<File> file);

    public abstract ParamBuilder enableGzip(boolean enable);

    public abstract ParamBuilder forceMultipart(boolean force);

    public abstract ParamBuilder upText(String text);

    public abstract ParamBuilder upStringText(String upText);

    public abstract ParamBuilder upStringWithType(String upText, MediaTypeWrapper mediaType);

    public abstract ParamBuilder upJsonObject(JSONObject jsonObject);

    public abstract ParamBuilder upJsonArray(JSONArray jsonArray);

    public abstract ParamBuilder upBytes(byte[] upBytes);

    public abstract ParamBuilder upBytesWithType(byte[] upBytes, MediaTypeWrapper mediaType);

    public abstract ParamBuilder upFile(File upFile);

    public abstract ParamBuilder upFileWithType(File upFile, MediaTypeWrapper mediaType);
}
