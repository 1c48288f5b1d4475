package app.image.codec;

import com.bumptech.glide.load.engine.Resource;

/**
 * A transformation applied to a resource.
 *
 * @param <T> The type of data contained by the resource.
 */
public interface Transformation<T> {

    /**
     * Get the transformation id.
     */
    String getId();

    /**
     * Applies this transformation to the given resource.
     *
     * @param resource The resource to transform.
     * @param outWidth The requested width.
     * @param outHeight The requested height.
     * @return The transformed resource.
     */
    Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);
}
