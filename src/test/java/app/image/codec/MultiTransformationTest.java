/*
 * Checks that MultiTransformation runs its transformations in order and joins their ids. It must
 * recycle only the intermediate resources it replaced, and it must reject an empty list.
 */
package app.image.codec;

import static org.junit.Assert.*;

import com.bumptech.glide.load.engine.Resource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MultiTransformationTest {
    private final List<String> recycled = new ArrayList<>();

    private Resource<String> resource(final String value) {
        return new Resource<String>() {
            @Override public String get() { return value; }
            @Override public int getSize() { return value.length(); }
            // Each recycle call is recorded, so the test can see which resources were released.
            @Override public void recycle() { recycled.add(value); }
        };
    }

    private Transformation<String> append(final String id, final boolean same) {
        return new Transformation<String>() {
            @Override public String getId() { return id; }
            @Override public Resource<String> transform(Resource<String> r, int w, int h) {
                // With same true the input is returned unchanged. So a turns "s" into "sa", b
                // keeps "sa" and c makes "sac", leaving "sa" as the only replaced intermediate.
                return same ? r : resource(r.get() + id);
            }
        };
    }

    @Test
    public void appliesInOrderAndRecyclesOnlyIntermediates() {
        Resource<String> source = resource("s");
        MultiTransformation<String> multi = new MultiTransformation<>(append("a", false), append("b", true), append("c", false));
        Resource<String> out = multi.transform(source, 10, 10);
        assertEquals("sac", out.get());
        assertEquals("abc", multi.getId());
        // "sa" is recycled once it has been transformed again; the source and the result are kept.
        assertEquals(List.of("sa"), recycled);
    }

    @Test(expected = IllegalArgumentException.class)
    public void needsOneTransformation() {
        new MultiTransformation<String>(new ArrayList<Transformation<String>>());
    }
}
