package app.image.codec;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type of the input data.
 * @param <Z> The type of the decoded resource.
 */
public interface ResourceDecoder<T, Z> {

    /**
     * Get the resource decoder id.
     */
    String getId();

    /**
     * Returns a decoded resource containing the decoded result of the given source.
     *
     * @param source The data to decode.
     * @param outWidth  The requested width in pixels.
     * @param outHeight The requested height in pixels.
     */
    Resource<Z> decode(T source, int outWidth, int outHeight) throws IOException;
}
