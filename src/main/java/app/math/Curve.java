package app.math;

/**
 * This is an abstract class for generating Curves of different types.
 * Typically you specify the type of split using static variables
 *
 */
public abstract class Curve {
  /**
   * monotone cubic curve
   */
  public static final int MONOTONE_CUBIC = 0;
  /**
   * maintain the constant value before the stop and after the stop
   */
  public static final int STEP = 2;

  public static Curve create(int type, double[] time, double[][] y) {
    if (time.length == 1) {
      type = STEP;
    }
    switch (type) {
      case Curve.MONOTONE_CUBIC:
        return new MonotoneCurve(time, y);
      case STEP:
        return new ConstantCurve(time[0], y[0]);
      default:
        return new PolynomialCurve(time, y);
    }
  }

  public static Curve createSpline(int[] types, double[] time, double[][] y) {
    return new SplineCurve(types, time, y);
  }

  /**
   * Return the value of the curve at time t
   *
   * @param index index of value 0 used
   */
  @SuppressWarnings("unused")
  public abstract double valueAt(double mT, int index);

  /**
   * Return the slope of the curve at time t
   *
   * @param index index of value 0 used
   */
  public abstract double slopeAt(double time, int index);

  /**
   * Return the values of the curve at time t in an array v[index] indexed by value
   */
  public abstract void valueAndSlope(double time, double[] v);

  public abstract void slopesAt(double time, double[] v);

  public abstract void valueAndSlopeFloat(double time, float[] v);

  public abstract double[] getKnots();

  static class ConstantCurve extends Curve {
    double value;
    double[] values;

    ConstantCurve(double time, double[] y) {
      value = time;
      values = y;
    }

    @Override
    public double valueAt(double mT, int index) {
      return values[index];
    }

    @Override
    public double slopeAt(double time, int index) {
      return 0;
    }

    @Override
    public void valueAndSlope(double time, double[] v) {
      System.arraycopy(values, 0, v, 0, values.length);
    }

    @Override
    public void valueAndSlopeFloat(double time, float[] v) {
      for (int i = 0; i < values.length; i++) {
        v[i] = (float) values[i];
      }
    }

    @Override
    public void slopesAt(double time, double[] v) {
      for (int i = 0; i < values.length; i++) {
        v[i] = 0;
      }
    }

    @Override
    public double[] getKnots() {
      return new double[]{value};
    }
  }
}
