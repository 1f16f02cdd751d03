/*
 * Checks the Curve factories. A monotone cubic with one knot acts as a constant, and one with
 * three knots passes through them. createSpline with mode 0 interpolates each dimension between
 * its points, and with mode 2 it starts and ends at its given end points.
 */
package app.math

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class CurveRulesTest {

    @Test
    fun oneKnotIsAStepAndMonotoneCubicPassesThroughItsKnots() {
        val step = Curve.create(Curve.MONOTONE_CUBIC, doubleArrayOf(0.3), arrayOf(doubleArrayOf(7.0)))
        // The only knot is at 0.3, yet a query far past it at 5.0 still returns that knot's value
        // 7.0 with a zero slope.
        assertEquals(7.0, step.valueAt(5.0, 0), 0.0)
        assertEquals(0.0, step.slopeAt(5.0, 0), 0.0)

        val cubic = Curve.create(Curve.MONOTONE_CUBIC, doubleArrayOf(0.0, 1.0, 2.0), arrayOf(doubleArrayOf(0.0), doubleArrayOf(10.0), doubleArrayOf(30.0)))
        // The knots are (0,0), (1,10) and (2,30), so a query exactly at the middle knot returns 10
        // within 1e-9.
        assertEquals(10.0, cubic.valueAt(1.0, 0), 1e-9)
        val v = DoubleArray(1)
        // valueAndSlope fills the caller's array. At the last knot, 2.0, its first slot holds the
        // value 30.
        cubic.valueAndSlope(2.0, v)
        assertEquals(30.0, v[0], 1e-9)
        assertArrayEquals(doubleArrayOf(0.0, 1.0, 2.0), cubic.knots, 0.0)
    }

    @Test
    fun splineLinesInterpolateAndArcsJoinTheirEndPoints() {
        val line = Curve.createSpline(intArrayOf(0), doubleArrayOf(0.0, 1.0), arrayOf(doubleArrayOf(0.0, 0.0), doubleArrayOf(10.0, 20.0)))
        // Halfway between (0,0) and (10,20), each dimension is at its midpoint: 5 for dimension 0
        // and 10 for dimension 1.
        assertEquals(5.0, line.valueAt(0.5, 0), 1e-9)
        assertEquals(10.0, line.valueAt(0.5, 1), 1e-9)

        val arc = Curve.createSpline(intArrayOf(2), doubleArrayOf(0.0, 1.0), arrayOf(doubleArrayOf(0.0, 0.0), doubleArrayOf(10.0, 10.0)))
        val start = DoubleArray(2).also { arc.valueAndSlope(0.0, it) }
        val end = DoubleArray(2).also { arc.valueAndSlope(1.0, it) }
        // Only the two end points are pinned for the mode-2 spline; its path between them is not
        // checked.
        assertArrayEquals(doubleArrayOf(0.0, 0.0), start, 1e-6)
        assertArrayEquals(doubleArrayOf(10.0, 10.0), end, 1e-6)
    }
}
