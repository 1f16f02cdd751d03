/*
 * Checks the order of measure callbacks that ConstraintSolver makes over a
 * ConstraintWidgetContainer holding one fixed-size child and one MATCH_CONSTRAINT child. A single
 * anonymous object implements both BasicMeasure.Measurer and ConstraintSolver.MeasureCallback. It
 * logs each solver callback as the child's label followed by the pass type, and it answers 40 by
 * 30 for every request. The test can then assert both the call order and that the answer ends up
 * on the widget.
 */
package app.layout

import android.view.View
import androidx.constraintlayout.core.widgets.ConstraintWidget
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure
import org.junit.Assert.assertEquals
import org.junit.Test

class ConstraintSolverTest {

    @Test
    fun fixedChildrenAreMeasuredFirstAndMatchConstraintOnesInTheFollowUpRounds() {
        val container = ConstraintWidgetContainer(0, 0, 200, 100)
        val fixed = ConstraintWidget(0, 0, 10, 10)
        val match = ConstraintWidget(0, 0, 10, 10).apply {
            horizontalDimensionBehaviour = DimensionBehaviour.MATCH_CONSTRAINT
            verticalDimensionBehaviour = DimensionBehaviour.MATCH_CONSTRAINT
        }
        container.add(fixed)
        container.add(match)
        val seen = ArrayList<String>()
        // The container keeps this object as its measurer. Only the solver-side callbacks write to
        // the log, while the BasicMeasure overrides just supply sizes.
        container.setMeasurer(object : BasicMeasure.Measurer, ConstraintSolver.MeasureCallback {
            override fun measure(widget: ConstraintWidget, measure: BasicMeasure.Measure) {
                measure.measuredWidth = 40
                measure.measuredHeight = 30
            }
            override fun didMeasures() = Unit
            override fun measure(v: ConstraintWidget, s: ConstraintSolver.MeasureState) {
                seen += (if (v === fixed) "fixed" else "match") + s.passType
                s.measuredWidth = 40
                s.measuredHeight = 30
            }
            override fun finish() {
                seen += "finish"
            }
        })
        ConstraintSolver(container).measure(container, 0, 0, 0, View.MeasureSpec.EXACTLY, 200, View.MeasureSpec.EXACTLY, 100, 0, 0)
        // Only the first three entries are compared: the fixed child in pass 0, then finish, then
        // the match child in pass 1. Any later rounds do not affect the result.
        assertEquals(listOf("fixed0", "finish", "match1"), seen.take(3))
        // The fixed widget ends at the measurer's 40 by 30 rather than the 10 by 10 it was built
        // with.
        assertEquals(40, fixed.width)
        assertEquals(30, fixed.height)
    }
}
