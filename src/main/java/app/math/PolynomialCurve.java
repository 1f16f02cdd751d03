package app.math;

import androidx.constraintlayout.core.motion.utils.LinearCurveFit;

/**
 * Curve.create's any other type: straight lines between the knots; constraintlayout's LinearCurveFit does the fitting.
 */
class PolynomialCurve extends Curve {
  private final LinearCurveFit fit;

  PolynomialCurve(double[] time, double[][] y) {
    fit = new LinearCurveFit(time, y);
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
