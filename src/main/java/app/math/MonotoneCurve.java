package app.math;

import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;

/**
 * Curve.create's MONOTONE_CUBIC: a monotone cubic through the knots; constraintlayout's MonotonicCurveFit does the fitting.
 */
class MonotoneCurve extends FitCurve {
  MonotoneCurve(double[] time, double[][] y) {
    super(new MonotonicCurveFit(time, y));
  }
}
