/*
 * A Transformation that can also be given a repeated-postprocessor runner as its source.
 */
package app.transform;

import com.facebook.imagepipeline.request.RepeatedPostprocessorRunner;

public interface ConfigurableTransformation extends Transformation {
    public void setSource(RepeatedPostprocessorRunner source);
}
