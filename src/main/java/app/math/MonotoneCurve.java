package app.math;

import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;

/**
 * Curve.create's MONOTONE_CUBIC: a monotone cubic through the knots; constraintlayout's MonotonicCurveFit does the fitting.
 */
class MonotoneCurve extends Curve {
  private final MonotonicCurveFit fit;

  MonotoneCurve(double[] time, double[][] y) {
    fit = new MonotonicCurveFit(time, y);
  }

  @Override
  public double valueAt(double mT, int index) {
    return fit.getPos(mT, index);
  }

  @Override
  public double slopeAt(double time, int index) {
    return fit.getSlope(time, index);
  }

  @Override
  public void valueAndSlope(double time, double[] v) {
    fit.getPos(time, v);
  }

  @Override
  public void slopesAt(double time, double[] v) {
    fit.getSlope(time, v);
  }

  @Override
  public void valueAndSlopeFloat(double time, float[] v) {
    fit.getPos(time, v);
  }

  @Override
  public double[] getKnots() {
    return fit.getTimePoints();
  }
}
