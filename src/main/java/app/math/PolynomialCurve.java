package app.math;

import androidx.constraintlayout.core.motion.utils.LinearCurveFit;

/**
 * Curve.create's any other type: straight lines between the knots; constraintlayout's LinearCurveFit does the fitting.
 */
class PolynomialCurve extends FitCurve {
  PolynomialCurve(double[] time, double[][] y) {
    super(new LinearCurveFit(time, y));
  }
}
