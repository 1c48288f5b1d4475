package app.image.codec;

import com.bumptech.glide.load.engine.Resource;

import java.util.Arrays;
import java.util.Collection;

/**
 * A transformation that applies the given transformations in order to a resource in order.
 *
 * @param <T> The type of data returned by the transformations in the collection.
 */
public class MultiTransformation<T> implements Transformation<T> {
  private final Collection<? extends Transformation<T>> transformations;
  private String cachedId;

  /**
   * Constructor for MultiTransformation.
   *
   * @param transformations The transformations to apply (in order).
   */
  @SafeVarargs
  public MultiTransformation(Transformation<T>... transformations) {
    if (transformations.length < 1) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }
    this.transformations = Arrays.asList(transformations);
  }

  /**
   * Constructor for MultiTransformation.
   *
   * @param transformations The transformations to apply (in order).
   */
  public MultiTransformation(Collection<? extends Transformation<T>> transformations) {
    if (transformations.size() < 1) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }
    this.transformations = transformations;
  }

  @Override
  public String getId() {
    if (cachedId == null) {
      StringBuilder idBuilder = new StringBuilder();
      for (Transformation<T> transformation : transformations) {
        idBuilder.append(transformation.getId());
      }
      cachedId = idBuilder.toString();
    }
    return cachedId;
  }

  @Override
  public Resource<T> transform(Resource<T> resource, int outputWidth, int outputHeight) {
    Resource<T> previous = resource;

    // Intermediate results are recycled, but never the original resource or the one just returned.
    for (Transformation<T> transformation : transformations) {
      Resource<T> current = transformation.transform(previous, outputWidth, outputHeight);
      if (previous != null && !previous.equals(resource) && !previous.equals(current)) {
        previous.recycle();
      }
      previous = current;
    }

    return previous;
  }
}
