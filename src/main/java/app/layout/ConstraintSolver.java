/*
 * Sizes the children of a ConstraintWidgetContainer and drives its layout solver. measure() first
 * tries direct, run-based resolution, but only when the optimizer flags allow it and no child is
 * in a chain or is a VirtualLayout. Otherwise, or when either dimension is not EXACTLY, it
 * measures non-flexible children through the container's MeasureCallback and collects the
 * MATCH_CONSTRAINT children. It then runs a first layout pass and remeasures the collected
 * children for up to two rounds, with another pass after any round that changed a size or
 * baseline. One shared MeasureState carries inputs to, and results from, every callback call.
 */
package app.layout;

import android.view.View;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Optimizer;
import androidx.constraintlayout.core.widgets.Barrier;
import androidx.constraintlayout.core.widgets.Guideline;
import androidx.constraintlayout.core.widgets.VirtualLayout;

import java.util.ArrayList;

import androidx.constraintlayout.core.widgets.Helper;
import androidx.constraintlayout.core.Metrics;

public class ConstraintSolver {

  /**
   * A mutable record shared with MeasureCallback.measure. measureWidget fills in the behaviours,
   * the current size and passType, and the callback writes back measuredWidth, measuredHeight,
   * baseline, optimized and measured.
   */
  public static class MeasureState {
    /**
     * Pass codes stored in passType. NONE is restored after every measurement, NORMAL is used for
     * the first remeasure round and for VirtualLayouts, and ITERATIVE is used for the second
     * round.
     */
    public static int PASS_NONE = 0;
    public static int PASS_NORMAL = 1;
    public static int PASS_ITERATIVE = 2;
    public ConstraintWidget.DimensionBehaviour horizontalBehavior;
    public ConstraintWidget.DimensionBehaviour verticalBehavior;
    public int width;
    public int height;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Set by the callback to ask for another solver pass. measureWidget returns it and measure ORs
     * it into needsSolverPass.
     */
    public boolean measured;
    public int baseline;
    /**
     * Copied into the widget's hasBaseline flag.
     */
    public boolean optimized;
    public int passType;
  }

  /**
   * Obtained by casting container.getMeasurer(). measure runs once for each widget that needs
   * sizing, and finish runs once at the end of each measureWidgets call.
   */
  public interface MeasureCallback {
    void measure(ConstraintWidget v, MeasureState s);

    void finish();
  }

  private ConstraintWidgetContainer system;
  private MeasureState measureState = new MeasureState();
  /**
   * Children that are MATCH_CONSTRAINT on at least one side, rebuilt by collectMatchWidgets on
   * every solver-path measure.
   */
  private final ArrayList<ConstraintWidget> wrapWidgets = new ArrayList<>();

  public ConstraintSolver(ConstraintWidgetContainer system) {
    this.system = system;
  }

  /**
   * Measure the width and height of the passed in widget and update its frame
   */
  private boolean measureWidget(MeasureCallback callback, ConstraintWidget widget, int passType) {
    // Loads the shared state with the widget's behaviours and current size, and records the
    // caller's pass code so the callback can tell the rounds apart.
    measureState.horizontalBehavior = widget.getHorizontalDimensionBehaviour();
    measureState.verticalBehavior = widget.getVerticalDimensionBehaviour();
    measureState.width = widget.getWidth();
    measureState.height = widget.getHeight();
    // Cleared first so the return value reflects only this widget's callback.
    measureState.measured = false;
    measureState.passType = passType;
    boolean horizontalMatchConstraints = measureState.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
    boolean verticalMatchConstraints = measureState.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
    boolean horizontalUseRatio = horizontalMatchConstraints && widget.mDimensionRatio > 0;
    boolean verticalUseRatio = verticalMatchConstraints && widget.mDimensionRatio > 0;
    // A MATCH_CONSTRAINT side with a positive ratio and resolved default 4 is shown to the
    // callback as FIXED; the widget's own behaviour is left unchanged. For example, a ratio of 1.5
    // with mResolvedMatchConstraintDefault[0] equal to 4 turns horizontalBehavior into FIXED.
    if (horizontalUseRatio && widget.mResolvedMatchConstraintDefault[0] == 4) {
      measureState.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
    }
    if (verticalUseRatio && widget.mResolvedMatchConstraintDefault[1] == 4) {
      measureState.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
    }
    callback.measure(widget, measureState);
    // The callback's output always replaces the widget's size and baseline, so a callback must
    // fill in measuredWidth and measuredHeight.
    widget.setWidth(measureState.measuredWidth);
    widget.setHeight(measureState.measuredHeight);
    widget.setHasBaseline(measureState.optimized);
    widget.setBaselineDistance(measureState.baseline);
    measureState.passType = MeasureState.PASS_NONE;
    return measureState.measured;
  }

  /**
   * Pre-measures with PASS_NONE each child the solver cannot size alone, then calls finish. It
   * skips guidelines, barriers and widgets inside a virtual layout. With container flag 64 it also
   * skips children whose horizontal and vertical runs both have resolved dimensions.
   */
  private void measureWidgets(ConstraintWidgetContainer container) {
    int childCount = container.mChildren.size();
    boolean containerDirectResolution = container.optimizeFor(64);
    MeasureCallback measurer = (MeasureCallback) container.getMeasurer();
    for (int i = 0; i < childCount; i++) {
      ConstraintWidget widget = container.mChildren.get(i);
      if ((widget instanceof Guideline)
              || (widget instanceof Barrier)
              || widget.isInVirtualLayout()) {
        continue;
      }

      // if it's all solved, we don't need to measure it again
      if (containerDirectResolution
              && widget.horizontalRun != null
              && widget.verticalRun != null
              && widget.horizontalRun.isDimensionResolved()
              && widget.verticalRun.isDimensionResolved()) {
        continue;
      }

      ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.getDimensionBehaviour(0);
      ConstraintWidget.DimensionBehaviour verticalBehavior = widget.getDimensionBehaviour(1);
      // A true canMeasure means the widget is skipped below and left to the solver. The first case
      // is both sides MATCH_CONSTRAINT with neither match default equal to 1.
      boolean canMeasure =
              (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                      && widget.mMatchConstraintDefaultWidth != 1
                      && verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                      && widget.mMatchConstraintDefaultHeight != 1);

      // Under flag 1, more non-VirtualLayout widgets are skipped. One case is a side that is
      // MATCH_CONSTRAINT with default 0, where the other side is not MATCH_CONSTRAINT and the
      // widget is not in a horizontal chain. The other is any MATCH_CONSTRAINT side with a
      // positive ratio.
      if (!canMeasure
              && container.optimizeFor(1)
              && !(widget instanceof VirtualLayout)) {
        if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && widget.mMatchConstraintDefaultWidth == 0
                && verticalBehavior != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && !widget.isInHorizontalChain()) {
          canMeasure = true;
        }
        if (verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && widget.mMatchConstraintDefaultHeight == 0
                && horizontalBehavior != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && !widget.isInHorizontalChain()) {
          canMeasure = true;
        }
        if ((horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                || verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
                && widget.mDimensionRatio > 0) {
          canMeasure = true;
        }
      }
      if (canMeasure) {
        continue;
      }

      // Widgets whose sides are both FIXED or WRAP_CONTENT always get here.
      measureWidget(measurer, widget, MeasureState.PASS_NONE);
    }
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
    // The min sizes are cached and zeroed around setWidth and setHeight, then restored. This way
    // they cannot alter the size being set, but they still apply during layout.
    int measuredWidthCache = container.getMinWidth();
    int measuredHeightCache = container.getMinHeight();
    container.setMinWidth(0);
    container.setMinHeight(0);
    container.setWidth(measuredWidth);
    container.setHeight(measuredHeight);
    container.setMinWidth(measuredWidthCache);
    container.setMinHeight(measuredHeightCache);
    // The pass number and layout() go to this.system. measure passes 0 for the first pass and j +
    // 1 for each intermediate pass.
    this.system.setPass(startingIteration);
    this.system.layout();
  }

  /**
   * Runs one measure request. The modes are compared with View.MeasureSpec.EXACTLY, and widthSize
   * and heightSize are read only on the direct path.
   */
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
    MeasureCallback measurer = (MeasureCallback) container.getMeasurer();
    int childCount = container.mChildren.size();
    int measuredWidth = container.getWidth();
    int measuredHeight = container.getHeight();
    // Flag 128 allows the direct path for non-exact dimensions too. Flag 64 alone allows it only
    // when both modes are EXACTLY.
    boolean optimizeWrap = Optimizer.enabled(optimizationLevel, 128);
    boolean optimize = optimizeWrap || Optimizer.enabled(optimizationLevel, 64);
    boolean allSolved = false;
    if (optimize) {
      for (int i = 0; i < childCount; i++) {
        ConstraintWidget widget = container.mChildren.get(i);
        ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.getHorizontalDimensionBehaviour();
        ConstraintWidget.DimensionBehaviour verticalBehavior = widget.getVerticalDimensionBehaviour();
        boolean horizontalMatchConstraints = (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean verticalMatchConstraints = (verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean useRatio =
                horizontalMatchConstraints
                        && verticalMatchConstraints
                        && widget.getDimensionRatio() > 0;

        // A single chained child or VirtualLayout turns the direct path off for the whole measure.
        if ((widget.isInHorizontalChain() && useRatio)
                || (widget.isInVerticalChain() && useRatio)
                || widget instanceof VirtualLayout
                || widget.isInHorizontalChain()
                || widget.isInVerticalChain()) {
          optimize = false;
          break;
        }
      }
    }
    if (optimize) {
      Metrics metrics = LinearSystem.sMetrics;
    }
    // For example, level 64 with width EXACTLY and height AT_MOST gives false, while level 128
    // with the same modes gives true.
    boolean canOptimize = optimize
            && ((widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) || optimizeWrap);

    if (canOptimize) {
      // Sizes are capped by the container's maximums. Only an EXACTLY dimension that differs from
      // the current size is applied, and changing it invalidates the graph.
      int startingWidth = Math.min(container.getMaxWidth(), widthSize);
      int startingHeight = Math.min(container.getMaxHeight(), heightSize);
      if (widthMode == View.MeasureSpec.EXACTLY && container.getWidth() != startingWidth) {
        container.setWidth(startingWidth);
        container.invalidateGraph();
      }
      if (heightMode == View.MeasureSpec.EXACTLY && container.getHeight() != startingHeight) {
        container.setHeight(startingHeight);
        container.invalidateGraph();
      }
      // When both dimensions are exact, one directMeasure call does the work. Otherwise setup runs
      // first and each exact orientation (0 horizontal, 1 vertical) is resolved on its own; the
      // non-short-circuit & runs every step even after a failure.
      if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
        allSolved =
                container.directMeasure(optimizeWrap);
      } else {
        boolean containerOptimized =
                container.directMeasureSetup(optimizeWrap);
        if (widthMode == View.MeasureSpec.EXACTLY) {
          containerOptimized = containerOptimized &
                  container.directMeasureWithOrientation(optimizeWrap, 0);
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
          containerOptimized = containerOptimized &
                  container.directMeasureWithOrientation(optimizeWrap, 1);
        }
        allSolved = containerOptimized;
      }
      // Run results are copied onto the widgets only when every step succeeded.
      if (allSolved) {
        container.updateFromRuns(widthMode == View.MeasureSpec.EXACTLY, heightMode == View.MeasureSpec.EXACTLY);
      }
    }
    // A success on the direct path still falls through here when a dimension is not exact, so that
    // dimension goes through layout passes.
    if (!allSolved || (widthMode != View.MeasureSpec.EXACTLY || heightMode != View.MeasureSpec.EXACTLY)) {
      int startingIteration = 0;
      int preds = container.getOptimizationLevel();
      if (childCount > 0) {
        measureWidgets(container);
      }
      // This also invalidates the graph, and the list size decides whether remeasure rounds
      // happen.
      collectMatchWidgets(container);
      int wraps = this.wrapWidgets.size();
      if (childCount > 0) {
        runLayoutPass(container,"First pass", startingIteration, measuredWidth, measuredHeight);
      }
      if (wraps > 0) {
        boolean needsSolverPass = false;
        // Bounds for a wrapping container start at the larger of the current size and the system
        // minimum. They rise to a child's right or bottom edge plus its margin when that edge
        // passes them. For example, maxWidth 300 and a right edge of 320 with margin 8 give 328.
        boolean containerWidthWrap = container.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        boolean containerHeightWrap = container.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        int maxWidth = Math.max(container.getWidth(), this.system.getMinWidth());
        int maxHeight = Math.max(container.getHeight(), this.system.getMinHeight());
        // VirtualLayout children are measured here once, ahead of the rounds below, which skip them.
        for (int i = 0; i < wraps; i++) {
          ConstraintWidget widget = this.wrapWidgets.get(i);
          if (widget instanceof VirtualLayout) {
            int width = widget.getWidth();
            int height = widget.getHeight();
            // The callback's flag, any size change or the layout's needSolverPass each request
            // another pass.
            needsSolverPass |= measureWidget(measurer, widget, MeasureState.PASS_NORMAL);
            int newWidth = widget.getWidth();
            int newHeight = widget.getHeight();
            if (newWidth != width) {
              widget.setWidth(newWidth);
              if(containerWidthWrap && widget.getRight() > maxWidth){
                int r = widget.getRight() + widget.getAnchor(ConstraintAnchor.Type.RIGHT).getMargin();
                maxWidth = Math.max(maxWidth,r);
              }
              needsSolverPass = true;
            }
            if (newHeight != height) {
              widget.setHeight(newHeight);
              if(containerHeightWrap && widget.getBottom() > maxHeight){
                int b = widget.getBottom() + widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getMargin();
                maxHeight = Math.max(maxHeight,b);
              }
              needsSolverPass = true;
            }
            needsSolverPass |= ((VirtualLayout) widget).needSolverPass();
          }
        }
        // The first round uses PASS_NORMAL and the second uses PASS_ITERATIVE. A round that
        // requests nothing ends the loop with no further pass.
        int maxIterations = 2;
        for (int j = 0; j < maxIterations; j++) {
          for (int i = 0; i < wraps; i++) {
            ConstraintWidget widget = this.wrapWidgets.get(i);
            // Non-helpers and VirtualLayouts pass this test, but VirtualLayouts are skipped below.
            // Guidelines, GONE widgets (visibility 8) and widgets whose runs were resolved on the
            // direct path are skipped as well.
            if (!(widget instanceof Helper)
                    || widget instanceof VirtualLayout) {
              if (widget instanceof Guideline) {
                continue;
              }
              if (widget.getVisibility() == 8) {
                continue;
              }
              if (canOptimize
                      && widget.horizontalRun.isDimensionResolved()
                      && widget.verticalRun.isDimensionResolved()) {
                continue;
              }
              if (widget instanceof VirtualLayout) {
                continue;
              }
              int width = widget.getWidth();
              int height = widget.getHeight();
              // Captured so changes can be detected. A baseline change counts only when the widget
              // reports a baseline.
              int baseline = widget.getBaselineDistance();
              int measurePass = MeasureState.PASS_NORMAL;
              if(j == 1){
                measurePass = MeasureState.PASS_ITERATIVE;
              }
              needsSolverPass |= measureWidget(measurer, widget, measurePass);
              int newWidth = widget.getWidth();
              int newHeight = widget.getHeight();
              if (newWidth != width) {
                widget.setWidth(newWidth);
                if(containerWidthWrap && widget.getRight() > maxWidth){
                  int r = widget.getRight() + widget.getAnchor(ConstraintAnchor.Type.RIGHT).getMargin();
                  maxWidth = Math.max(maxWidth,r);
                }
                needsSolverPass = true;
              }
              if (newHeight != height) {
                widget.setHeight(newHeight);
                if(containerHeightWrap && widget.getBottom() > maxHeight){
                  int b = widget.getBottom() + widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getMargin();
                  maxHeight = Math.max(maxHeight,b);
                }
                needsSolverPass = true;
              }
              if (widget.hasBaseline() && baseline != widget.getBaselineDistance()) {
                needsSolverPass = true;
              }
            }
          }
          if (!needsSolverPass) {
            break;
          }
          // Each intermediate pass gets iteration j + 1, and the flag is cleared so the next round
          // starts fresh.
          runLayoutPass(container,"intermediate pass", j + 1, measuredWidth, measuredHeight);
          needsSolverPass = false;
        }
      }
      container.setOptimizationLevel(preds);
    }
    return 0;
  }

  /**
   * Rebuilds wrapWidgets in child order with each child that is MATCH_CONSTRAINT on either side,
   * adding it once even when both sides match, then invalidates the container's graph.
   */
  public void collectMatchWidgets(ConstraintWidgetContainer container) {
    this.wrapWidgets.clear();
    int childCount = container.mChildren.size();
    for (int i = 0; i < childCount; i++) {
      ConstraintWidget widget = container.mChildren.get(i);
      ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.getHorizontalDimensionBehaviour();
      ConstraintWidget.DimensionBehaviour verticalBehavior = widget.getVerticalDimensionBehaviour();
      boolean wrapWidget =
              horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                      || verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
      if (wrapWidget) {
        this.wrapWidgets.add(widget);
      }
    }
    container.invalidateGraph();
  }

}
