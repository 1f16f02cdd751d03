package app.transform;

public interface ConfigurableTransformation extends Transformation {
    /**
     * Lets a transformation's input source be replaced after it is created.
     */
    public void setSource(TransformationSource source);
}
