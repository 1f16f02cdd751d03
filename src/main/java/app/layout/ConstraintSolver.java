package app.layout;

import android.view.View;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Optimizer;
import androidx.constraintlayout.core.widgets.a_2;
import androidx.constraintlayout.core.widgets.f_2;
import androidx.constraintlayout.core.widgets.i_2;

import java.util.ArrayList;

import helper.WidgetHelper;
import metrics.SolverMetrics;

/**
 * Measures the children of a ConstraintWidgetContainer. Direct resolution is tried first, then a
 * measure pass, then up to two re-measure rounds for children with MATCH_CONSTRAINT, each followed
 * by a solver pass.
 */
public class ConstraintSolver {

  /**
   * A single instance is reused for every widget, so each measureWidget call overwrites the
   * previous widget's values.
   */
  public static class MeasureState {
    public static int PASS_NONE = 0;
    public static int PASS_NORMAL = 1;
    public static int PASS_ITERATIVE = 2;
    public ConstraintWidget.DimensionBehaviour horizontalBehavior;
    public ConstraintWidget.DimensionBehaviour verticalBehavior;
    public int width;
    public int height;
    public int measuredWidth;
    public int measuredHeight;
    public boolean measured;
    public int baseline;
    public boolean optimized;
    public int passType;
  }

  public interface MeasureCallback {
    void measure(ConstraintWidget v, MeasureState s);

    void finish();
  }

  private ConstraintWidgetContainer system;
  private MeasureState measureState = new MeasureState();
  /**
   * Children with MATCH_CONSTRAINT on at least one axis. collectMatchWidgets refills it on every
   * measure pass.
   */
  private final ArrayList<ConstraintWidget> wrapWidgets = new ArrayList<>();

  public ConstraintSolver(ConstraintWidgetContainer system) {
    this.system = system;
  }

  /**
   * Measure the width and height of the passed in widget and update its frame
   */
  private boolean measureWidget(MeasureCallback callback, ConstraintWidget widget, int passType) {
    // Every input field is rewritten here, so a callback holding a reference to measureState sees
    // it change on the next widget.
    measureState.horizontalBehavior = widget.C();
    measureState.verticalBehavior = widget.V();
    measureState.width = widget.Y();
    measureState.height = widget.z();
    measureState.measured = false;
    measureState.passType = passType;
    boolean horizontalMatchConstraints = measureState.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
    boolean verticalMatchConstraints = measureState.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
    boolean horizontalUseRatio = horizontalMatchConstraints && widget.f0 > 0;
    boolean verticalUseRatio = verticalMatchConstraints && widget.f0 > 0;
    // A MATCH_CONSTRAINT axis with f0 > 0 and a y entry of 4 is handed to the callback as FIXED.
    if (horizontalUseRatio && widget.y[0] == 4) {
      measureState.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
    }
    if (verticalUseRatio && widget.y[1] == 4) {
      measureState.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
    }
    callback.measure(widget, measureState);
    widget.o1(measureState.measuredWidth);
    widget.P0(measureState.measuredHeight);
    widget.O0(measureState.optimized);
    widget.E0(measureState.baseline);
    // Reset after use so the pass type does not leak into a later caller.
    measureState.passType = MeasureState.PASS_NONE;
    return measureState.measured;
  }

  private void measureWidgets(ConstraintWidgetContainer container) {
    int childCount = container.V0.size();
    boolean containerDirectResolution = container.Y1(64);
    MeasureCallback measurer = container.N1();
    for (int i = 0; i < childCount; i++) {
      ConstraintWidget widget = container.V0.get(i);
      if ((widget instanceof f_2)
              || (widget instanceof a_2)
              || widget.n0()) {
        continue;
      }

      // if it's all solved, we don't need to measure it again
      if (containerDirectResolution
              && widget.e != null
              && widget.f != null
              && widget.e.node.resolved
              && widget.f.node.resolved) {
        continue;
      }

      ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.w(0);
      ConstraintWidget.DimensionBehaviour verticalBehavior = widget.w(1);
      boolean canMeasure =
              (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                      && widget.w != 1
                      && verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                      && widget.x != 1);

      if (!canMeasure
              && container.Y1(1)
              && !(widget instanceof i_2)) {
        if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && widget.w == 0
                && verticalBehavior != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && !widget.k0()) {
          canMeasure = true;
        }
        if (verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && widget.x == 0
                && horizontalBehavior != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && !widget.k0()) {
          canMeasure = true;
        }
        if ((horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                || verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
                && widget.f0 > 0) {
          canMeasure = true;
        }
      }
      if (canMeasure) {
        continue;
      }

      measureWidget(measurer, widget, MeasureState.PASS_NONE);
    }
    // Runs once after the loop, even when every child was skipped.
    measurer.finish();
  }

  /**
   * Run a layout pass on the given set of widgets
   *
   * @param layoutPass pass that we are running
   * @param startingIteration iteration at which we're starting
   */
  private void runLayoutPass(
          ConstraintWidgetContainer container,
          String layoutPass,
          int startingIteration,
          int measuredWidth,
          int measuredHeight
  ) {
    int measuredWidthCache = container.K();
    int measuredHeightCache = container.J();
    container.e1(0);
    container.d1(0);
    container.o1(measuredWidth);
    container.P0(measuredHeight);
    container.e1(measuredWidthCache);
    container.d1(measuredHeightCache);
    this.system.c2(startingIteration);
    this.system.w1();
  }

  public long measure(
          ConstraintWidgetContainer container,
          int optimizationLevel,
          int paddingX,
          int paddingY,
          int widthMode,
          int widthSize,
          int heightMode,
          int heightSize,
          int lastMeasureWidth,
          int lastMeasureHeight
  ) {
    MeasureCallback measurer = container.N1();
    int childCount = container.V0.size();
    int measuredWidth = container.Y();
    int measuredHeight = container.z();
    // Bit 128 turns on wrap optimisation and also implies optimize. Bit 64 alone turns on optimize
    // only.
    boolean optimizeWrap = Optimizer.b(optimizationLevel, 128);
    boolean optimize = optimizeWrap || Optimizer.b(optimizationLevel, 64);
    boolean allSolved = false;
    // One matching child turns optimisation off for the whole container. The loop stops at the
    // first match.
    if (optimize) {
      for (int i = 0; i < childCount; i++) {
        ConstraintWidget widget = container.V0.get(i);
        ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.C();
        ConstraintWidget.DimensionBehaviour verticalBehavior = widget.V();
        boolean horizontalMatchConstraints = (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean verticalMatchConstraints = (verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean useRatio =
                horizontalMatchConstraints
                        && verticalMatchConstraints
                        && widget.x() > 0;

        if ((widget.k0() && useRatio)
                || (widget.m0() && useRatio)
                || widget instanceof i_2
                || widget.k0()
                || widget.m0()) {
          optimize = false;
          break;
        }
      }
    }
    if (optimize) {
      SolverMetrics metrics = LinearSystem.x;
    }
    // Direct resolution needs both specs EXACTLY, unless wrap optimisation is on, in which case
    // any mode qualifies.
    boolean canOptimize = optimize
            && ((widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) || optimizeWrap);

    if (canOptimize) {
      // The starting size is capped by the spec size. With I() at 1200 and widthSize 1080, 1080 is
      // used.
      int startingWidth = Math.min(container.I(), widthSize);
      int startingHeight = Math.min(container.H(), heightSize);
      if (widthMode == View.MeasureSpec.EXACTLY && container.Y() != startingWidth) {
        container.o1(startingWidth);
        container.R1();
      }
      if (heightMode == View.MeasureSpec.EXACTLY && container.z() != startingHeight) {
        container.P0(startingHeight);
        container.R1();
      }
      // When both axes are exact, one call decides. Otherwise each exact axis adds its own check.
      // The non-short-circuit & runs every L1 call even after K1 fails.
      if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
        allSolved =
                container.J1(optimizeWrap);
      } else {
        boolean containerOptimized =
                container.K1(optimizeWrap);
        if (widthMode == View.MeasureSpec.EXACTLY) {
          containerOptimized = containerOptimized &
                  container.L1(optimizeWrap, 0);
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
          containerOptimized = containerOptimized &
                  container.L1(optimizeWrap, 1);
        }
        allSolved = containerOptimized;
      }
      if (allSolved) {
        container.t1(widthMode == View.MeasureSpec.EXACTLY, heightMode == View.MeasureSpec.EXACTLY);
      }
    }
    // Measure passes run whenever direct resolution failed or either axis is not EXACTLY. This
    // includes a successful wrap-optimised resolution.
    if (!allSolved || (widthMode != View.MeasureSpec.EXACTLY || heightMode != View.MeasureSpec.EXACTLY)) {
      int startingIteration = 0;
      int preds = container.O1();
      if (childCount > 0) {
        measureWidgets(container);
      }
      // Collected after measureWidgets, so the list reflects the behaviours in effect for the
      // first pass.
      collectMatchWidgets(container);
      int wraps = this.wrapWidgets.size();
      if (childCount > 0) {
        runLayoutPass(container,"First pass", startingIteration, measuredWidth, measuredHeight);
      }
      // The follow-up rounds are only needed when some child has a MATCH_CONSTRAINT axis.
      if (wraps > 0) {
        boolean needsSolverPass = false;
        boolean containerWidthWrap = container.C() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        boolean containerHeightWrap = container.V() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        int maxWidth = Math.max(container.Y(), this.system.K());
        int maxHeight = Math.max(container.z(), this.system.J());
        // i_2 children are measured here once, ahead of the rounds below, which skip them.
        for (int i = 0; i < wraps; i++) {
          ConstraintWidget widget = this.wrapWidgets.get(i);
          if (widget instanceof i_2) {
            int width = widget.Y();
            int height = widget.z();
            needsSolverPass |= measureWidget(measurer, widget, MeasureState.PASS_NORMAL);
            int newWidth = widget.Y();
            int newHeight = widget.z();
            if (newWidth != width) {
              widget.o1(newWidth);
              if(containerWidthWrap && widget.O() > maxWidth){
                int r = widget.O() + widget.q(ConstraintAnchor.Type.RIGHT).f();
                maxWidth = Math.max(maxWidth,r);
              }
              needsSolverPass = true;
            }
            if (newHeight != height) {
              widget.P0(newHeight);
              if(containerHeightWrap && widget.t() > maxHeight){
                int b = widget.t() + widget.q(ConstraintAnchor.Type.BOTTOM).f();
                maxHeight = Math.max(maxHeight,b);
              }
              needsSolverPass = true;
            }
            needsSolverPass |= ((i_2) widget).J1();
          }
        }
        // At most two rounds: the first measures with PASS_NORMAL and the second with
        // PASS_ITERATIVE. A round that changes anything triggers a solver pass at iteration j + 1.
        int maxIterations = 2;
        for (int j = 0; j < maxIterations; j++) {
          for (int i = 0; i < wraps; i++) {
            ConstraintWidget widget = this.wrapWidgets.get(i);
            if (!(widget instanceof WidgetHelper)
                    || widget instanceof i_2) {
              if (widget instanceof f_2) {
                continue;
              }
              if (widget.X() == 8) {
                continue;
              }
              // Under canOptimize, a child whose e and f nodes are both resolved keeps its solved
              // size.
              if (canOptimize
                      && widget.e.node.resolved
                      && widget.f.node.resolved) {
                continue;
              }
              if (widget instanceof i_2) {
                continue;
              }
              int width = widget.Y();
              int height = widget.z();
              int baseline = widget.r();
              int measurePass = MeasureState.PASS_NORMAL;
              if(j == 1){
                measurePass = MeasureState.PASS_ITERATIVE;
              }
              needsSolverPass |= measureWidget(measurer, widget, measurePass);
              int newWidth = widget.Y();
              int newHeight = widget.z();
              if (newWidth != width) {
                widget.o1(newWidth);
                if(containerWidthWrap && widget.O() > maxWidth){
                  int r = widget.O() + widget.q(ConstraintAnchor.Type.RIGHT).f();
                  maxWidth = Math.max(maxWidth,r);
                }
                needsSolverPass = true;
              }
              if (newHeight != height) {
                widget.P0(newHeight);
                if(containerHeightWrap && widget.t() > maxHeight){
                  int b = widget.t() + widget.q(ConstraintAnchor.Type.BOTTOM).f();
                  maxHeight = Math.max(maxHeight,b);
                }
                needsSolverPass = true;
              }
              // A changed baseline forces another solve only when b0() holds for the widget.
              if (widget.b0() && baseline != widget.r()) {
                needsSolverPass = true;
              }
            }
          }
          // A round that changes nothing ends the loop early. The flag is cleared after each solve
          // so the next round starts from false.
          if (!needsSolverPass) {
            break;
          }
          runLayoutPass(container,"intermediate pass", j + 1, measuredWidth, measuredHeight);
          needsSolverPass = false;
        }
      }
      // Writes back the value saved in preds before the passes.
      container.b2(preds);
    }
    // The result is always 0.
    return 0;
  }

  /**
   * Rebuilds wrapWidgets from scratch in the V0 child order. A child is included when either axis
   * is MATCH_CONSTRAINT.
   */
  public void collectMatchWidgets(ConstraintWidgetContainer container) {
    this.wrapWidgets.clear();
    int childCount = container.V0.size();
    for (int i = 0; i < childCount; i++) {
      ConstraintWidget widget = container.V0.get(i);
      ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.C();
      ConstraintWidget.DimensionBehaviour verticalBehavior = widget.V();
      boolean wrapWidget =
              horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                      || verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
      if (wrapWidget) {
        this.wrapWidgets.add(widget);
      }
    }
    container.R1();
  }

}
