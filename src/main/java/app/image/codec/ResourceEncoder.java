package app.image.codec;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for encoding resources.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {

}
