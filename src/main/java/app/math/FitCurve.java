/*
 * Adapts a constraintlayout CurveFit to Curve: every query is forwarded to the wrapped fit, which
 * holds the knots and does all the computing, so subclasses only choose which fit to build.
 */
package app.math;

import androidx.constraintlayout.core.motion.utils.CurveFit;

/**
 * A Curve whose fitting is done by one of constraintlayout's CurveFits.
 */
class FitCurve extends Curve {
  private final CurveFit fit;

  FitCurve(CurveFit fit) {
    this.fit = fit;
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
    // Fills v with the fit's position at time, one entry per dimension.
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
