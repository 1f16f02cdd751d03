/*
 * Evaluates a 2-D path made of segments between consecutive knots. Each segment is a straight line
 * or a quarter ellipse traversed at constant speed. The constructor turns per-segment type codes
 * and point pairs into Segment objects, and each arc precomputes a table mapping arc-length
 * fraction to angle fraction. Evaluation picks the first segment whose end time is at or past t;
 * for an arc it calls updateAngle to cache sin and cos before reading position or derivative, so
 * that order must hold. Outside the knot range, positions are extrapolated along the end tangent,
 * while slopes are clamped to their end values.
 */
package app.math;

import static java.lang.Math.cos;
import static java.lang.Math.hypot;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

import java.util.Arrays;

/**
 * This creates a spline with possible discontinuities at the knots
 * Each segment is either a straight line or a quarter-ellipse arc
 *
 */
public class SplineCurve extends Curve {
  private final double[] knots;
  /**
   * When true, times outside the knots are extrapolated linearly from the nearest end. When false,
   * they are clamped to the nearest knot.
   */
  private boolean monotonic = true;

  public SplineCurve(int[] types, double[] time, double[][] y) {
    this.knots = time;
    // n knots give n - 1 segments, so types needs at least that many codes and y needs n rows.
    segments = new Segment[knots.length - 1];
    // The defaults mean an unknown first code yields a reversed arc. Code 3 on the first segment
    // flips rev to false, giving a forward arc.
    int type = 1;
    boolean rev = true;
    for (int i = 0; i < segments.length; i++) {
      switch (types[i]) {
        case 0: // straight line
          type = Segment.TYPE_LINE;
          break;
        case 1: // reversed arc
          type = Segment.TYPE_CURVE_REVERSED;
          rev = true;
          break;
        case 2: // forward arc
          type = Segment.TYPE_CURVE;
          rev = false;
          break;
        // Example: codes {1, 3, 3} give reversed, forward, reversed arcs. Any unlisted code keeps
        // the type of the previous segment.
        case 3: // arc, direction flipped from the previous arc
          rev = !rev;
          type = rev ? Segment.TYPE_CURVE_REVERSED : Segment.TYPE_CURVE;
          break;
      }

      // Row i of y holds the x and y of point i, so segment i runs from point i to point i + 1
      // over knots i to i + 1.
      segments[i] = new Segment(type, knots[i], knots[i + 1], y[i][0], y[i][1], y[i + 1][0], y[i + 1][1]);
    }
  }


  /**
   * Ordered by knot. The lookups below depend on endX increasing with the index.
   */
  Segment[] segments;

  /**
   * Return the value of the curve at time t
   *
   * @param index index of value 0 used
   */
  @SuppressWarnings("unused")
  public double valueAt(double t, int index) {

    // Before the first knot, the value at startX is continued along the start slope, with off
    // negative. Example: a line from (0,0) at t=1 to (2,4) at t=3 has slopes (1,2), so t=0 gives x
    // = 0 + (-1)(1) = -1.
    if (monotonic) {
      if (t < segments[0].startX) {
        // Despite its name, duration is the start time itself, so the segment is evaluated exactly
        // at its first knot.
        double duration = segments[0].startX;
        double off = t - segments[0].startX;
        if (segments[0].linear) {
          if (index == 0) {
            return segments[0].interpolateX(duration) + off * segments[0].slopeXAt(duration);
          }
          return segments[0].interpolateY(duration) + off * segments[0].slopeYAt(duration);
        }
        // For an arc, updateAngle must run first, because positionX and derivativeX read the sin
        // and cos it caches.
        segments[0].updateAngle(duration);
        if (index == 0) {
          return segments[0].positionX() + segments[0].derivativeX() * off;
        }
        return segments[0].positionY() + segments[0].derivativeY() * off;
      } else if (t > segments[segments.length - 1].endX) {
        double duration = segments[segments.length - 1].endX;
        double off = t - duration;
        int last = segments.length - 1;
        if (segments[last].linear) {
          if (index == 0) {
            return segments[last].interpolateX(duration) + off * segments[last].slopeXAt(duration);
          }
          return segments[last].interpolateY(duration) + off * segments[last].slopeYAt(duration);
        }
        segments[last].updateAngle(duration);
        if (index == 0) {
          return segments[last].positionX() + segments[last].derivativeX() * off;
        }
        return segments[last].positionY() + segments[last].derivativeY() * off;
      }
    } else {
      // Clamping makes any t outside the range return the end value of the nearest segment.
      if (t < segments[0].startX) {
        t = segments[0].startX;
      } else if (t > segments[segments.length - 1].endX) {
        t = segments[segments.length - 1].endX;
      }

    }
    // A t equal to a shared knot matches the earlier segment first, so at a discontinuity the left
    // segment's end value wins.
    for (int i = 0; i < segments.length; i++) {
      if (t <= segments[i].endX) {
        if (segments[i].linear) {
          if (index == 0) {
            return segments[i].interpolateX(t);
          }
          return segments[i].interpolateY(t);
        }
        segments[i].updateAngle(t);
        if (index == 0) {
          return segments[i].positionX();
        }
        return segments[i].positionY();
      }
    }
    // This is reached only when no segment's endX is at or past t, for example when t is NaN,
    // because every comparison with NaN is false.
    return Double.NaN;
  }

  /**
   * Computes both coordinates of the curve at once
   *
   * @param t point to evaluate
   * @param v output is returned in the first two elements of this array
   */
  @Override
  public void valueAndSlope(double t, double[] v) {
    // Despite the name, this writes the x and y positions into v[0] and v[1], not slopes. v must
    // hold at least two elements.
    if (monotonic) {
      if (t < segments[0].startX) {
        double duration = segments[0].startX;
        double off = t - segments[0].startX;
        if (segments[0].linear) {
          v[0] = segments[0].interpolateX(duration) + off * segments[0].slopeXAt(duration);
          v[1] = segments[0].interpolateY(duration) + off * segments[0].slopeYAt(duration);
        } else {
          segments[0].updateAngle(duration);
          v[0] = segments[0].positionX() + segments[0].derivativeX() * off;
          v[1] = segments[0].positionY() + segments[0].derivativeY() * off;
        }
        return;
      } else if (t > segments[segments.length - 1].endX) {
        double duration = segments[segments.length - 1].endX;
        double off = t - duration;
        int last = segments.length - 1;
        if (segments[last].linear) {
          v[0] = segments[last].interpolateX(duration) + off * segments[last].slopeXAt(duration);
          v[1] = segments[last].interpolateY(duration) + off * segments[last].slopeYAt(duration);
        } else {
          // Passing t instead of endX gives the same angle here, because lookupFraction clamps the
          // out-of-range fraction to the segment's end.
          segments[last].updateAngle(t);
          v[0] = segments[last].positionX() + segments[last].derivativeX() * off;
          v[1] = segments[last].positionY() + segments[last].derivativeY() * off;
        }
        return;
      }
    } else {
      if (t < segments[0].startX) {
        t = segments[0].startX;
      }
      if (t > segments[segments.length - 1].endX) {
        t = segments[segments.length - 1].endX;
      }
    }

    for (int i = 0; i < segments.length; i++) {
      if (t <= segments[i].endX) {
        if (segments[i].linear) {
          v[0] = segments[i].interpolateX(t);
          v[1] = segments[i].interpolateY(t);
          return;
        }
        segments[i].updateAngle(t);
        v[0] = segments[i].positionX();
        v[1] = segments[i].positionY();
        return;
      }
    }
  }

  /**
   * Same steps as valueAndSlope, with each result narrowed to float.
   */
  @Override
  public void valueAndSlopeFloat(double t, float[] v) {
    if (monotonic) {
      if (t < segments[0].startX) {
        double duration = segments[0].startX;
        double off = t - segments[0].startX;
        if (segments[0].linear) {
          v[0] = (float) (segments[0].interpolateX(duration) + off * segments[0].slopeXAt(duration));
          v[1] = (float) (segments[0].interpolateY(duration) + off * segments[0].slopeYAt(duration));
        } else {
          segments[0].updateAngle(duration);
          v[0] = (float) (segments[0].positionX() + segments[0].derivativeX() * off);
          v[1] = (float) (segments[0].positionY() + segments[0].derivativeY() * off);
        }
        return;
      } else if (t > segments[segments.length - 1].endX) {
        double duration = segments[segments.length - 1].endX;
        double off = t - duration;
        int last = segments.length - 1;
        if (segments[last].linear) {
          v[0] = (float) (segments[last].interpolateX(duration) + off * segments[last].slopeXAt(duration));
          v[1] = (float) (segments[last].interpolateY(duration) + off * segments[last].slopeYAt(duration));
        } else {
          // As above, updateAngle(t) past the end clamps to the same angle as endX.
          segments[last].updateAngle(t);
          v[0] = (float) (segments[last].positionX() + segments[last].derivativeX() * off);
          v[1] = (float) (segments[last].positionY() + segments[last].derivativeY() * off);

        }
        return;
      }
    } else {
      if (t < segments[0].startX) {
        t = segments[0].startX;
      } else if (t > segments[segments.length - 1].endX) {
        t = segments[segments.length - 1].endX;
      }
    }

    for (int i = 0; i < segments.length; i++) {
      if (t <= segments[i].endX) {
        if (segments[i].linear) {
          v[0] = (float) segments[i].interpolateX(t);
          v[1] = (float) segments[i].interpolateY(t);
          return;
        }
        segments[i].updateAngle(t);
        v[0] = (float) segments[i].positionX();
        v[1] = (float) segments[i].positionY();
        return;
      }
    }
  }

  /**
   * Return the slope of the curve at time t
   *
   * @param i index of value 0 used
   */
  @Override
  public double slopeAt(double t, int i) {
    // Slopes are always clamped, never extrapolated. A t outside the range gets the end slope,
    // which matches the straight-line extrapolation of values.
    if (t < segments[0].startX) {
      t = segments[0].startX;
    }
    if (t > segments[segments.length - 1].endX) {
      t = segments[segments.length - 1].endX;
    }
    for (int j = 0; j < segments.length; j++) {
      if (t <= segments[j].endX) {
        if (segments[j].linear) {
          if (i == 0) {
            return segments[j].slopeXAt(t);
          }
          return segments[j].slopeYAt(t);
        }
        // For an arc, the derivative depends on the angle cached by updateAngle, so that call must
        // come first.
        segments[j].updateAngle(t);
        if (i == 0) {
          return segments[j].derivativeX();
        }
        return segments[j].derivativeY();
      }
    }
    return Double.NaN;

  }

  /**
   * Return the slope of the curve at time t
   */
  public void slopesAt(double t, double[] v) {
    // Same lookup as slopeAt, but writes the x slope to v[0] and the y slope to v[1].
    if (t < segments[0].startX) {
      t = segments[0].startX;
    } else if (t > segments[segments.length - 1].endX) {
      t = segments[segments.length - 1].endX;
    }
    for (int j = 0; j < segments.length; j++) {
      if (t <= segments[j].endX) {
        if (segments[j].linear) {
          v[0] = segments[j].slopeXAt(t);
          v[1] = segments[j].slopeYAt(t);
          return;
        }
        segments[j].updateAngle(t);
        v[0] = segments[j].derivativeX();
        v[1] = segments[j].derivativeY();
        return;
      }
    }
  }

  @Override
  public double[] getKnots() {
    // Returns the array passed to the constructor, not a copy, so changes to it alter the knot
    // array this curve holds.
    return knots;
  }

  /**
   * One piece of the path. A line uses p0/p1 and constant slopes; an arc uses an ellipse centre,
   * signed semi-axes and an angle lookup.
   */
  private static class Segment {
    public static final int TYPE_CURVE_REVERSED = 1;
    public static final int TYPE_CURVE = 2;
    public static final int TYPE_LINE = 3;

    /**
     * Signed semi-axes of the ellipse. The position is origin + (deltaX·sinθ, deltaY·cosθ).
     */
    double deltaY;
    double deltaX;
    /**
     * For arcs, the ellipse centre. For lines, reused as the constant x and y slopes.
     */
    double originY;
    double originX;

    double endX;
    double startX;
    /**
     * The endpoints, set only for linear segments.
     */
    double p0x;
    double p1x;

    double p0y;
    double p1y;
    /**
     * These are cached by updateAngle and read by positionX, positionY and the derivatives.
     */
    double cosTheta;
    double sinTheta;
    boolean linear = false;

    /**
     * The reciprocal of the segment's time span, turning t into a 0..1 fraction. The knots are
     * taken to be increasing.
     */
    double invSpan;
    /**
     * 101 entries. Entry k is the angle fraction (0..1 of 90°) at which k% of the arc length has
     * been covered.
     */
    double[] lookup;

    double arcLength;
    /**
     * Path length per unit time, giving the constant speed along the segment.
     */
    double arcScale;
    boolean reversed;
    /**
     * Static scratch table reused by every arc's buildLookup, one entry per degree from 0 to 90.
     */
    private static double[] tmpTable = new double[91];

    Segment(int type, double startTime, double endTime, double p0x2, double p0y2, double p1x2, double p1y2) {
      // Any type other than TYPE_CURVE_REVERSED, including TYPE_LINE, sets reversed to false.
      reversed = type == TYPE_CURVE_REVERSED;
      startX = startTime;
      endX = endTime;
      invSpan = 1.0 / (endTime - startTime);
      if (TYPE_LINE == type) {
        linear = true;
      }
      double ly = p1y2 - p0y2;
      double lx = p1x2 - p0x2;
      // An arc whose x or y span is under 0.001 becomes a line. For example, (0,0) to (5,0.0005)
      // is drawn straight.
      if (linear || ((Math.abs(lx) < .001) || (Math.abs(ly) < .001))) { // bad numerics with tiny radii
        linear = true;
        p0x = p0x2;
        p1x = p1x2;
        p0y = p0y2;
        p1y = p1y2;
        arcLength = hypot(ly, lx);
        arcScale = arcLength * invSpan;
        // Constant slopes. Example: (0,0) to (4,2) over times 0 to 2 gives slopes 2 and 1.
        originX = (p1x2 - p0x2) / (endTime - startX);
        originY = (p1y2 - p0y2) / (endTime - startX);
      } else {
        lookup = new double[101];
        // Forward example: p0=(0,0) and p1=(2,1) give centre (0,1) and axes (2,-1). θ=0 yields
        // (0,0) and θ=π/2 yields (2,1). When reversed, the centre and axes swap so that θ runs
        // from p1 back to p0.
        deltaX = (reversed ? -lx : lx);
        deltaY = (reversed ? ly : -ly);
        originX = reversed ? p1x2 : p0x2;
        originY = reversed ? p0y2 : p1y2;
        // use rectangle to determine angle
        buildLookup(p0x2, p0y2, p1x2, p1y2);
        // Uses the arcLength that buildLookup has just computed, so this line must stay after that
        // call.
        arcScale = arcLength * invSpan;
      }

    }

    // fills lookup with the angle fraction for evenly spaced fractions of the arc length
    private void buildLookup(double x1, double y1, double x2, double y2) {
      double sum = 0;
      double last_x = 0;
      double last_y = 0;
      double dx = x2 - x1;
      // dy is the negated y span. Only the lengths of the sampled chords matter, so the sign does
      // not change the table.
      double dy = y1 - y2;

      for (int i = 0; i < tmpTable.length; i++) {
        // The integer arithmetic is exact, since i·90/90 = i, so samples fall at whole degrees
        // from 0 to 90.
        double angle = toRadians(i * 90 / (tmpTable.length - 1));
        double sin = sin(angle);
        double cos = cos(angle);
        double x = sin * dx;
        double y = cos * dy;

        // Index 0 has no preceding chord and is never written, so it stays 0 and still reads 0
        // after normalising.
        if (i > 0) {
          double hyp = hypot(x - last_x, y - last_y);
          sum += hyp;

          tmpTable[i] = sum;
        }
        last_x = x;
        last_y = y;
      }
      // The sum of 90 chords approximates the quarter-ellipse length.
      arcLength = sum;
      // Normalising turns cumulative lengths into 0..1 fractions of the total arc.
      for (int i = 0; i < tmpTable.length; i++) {
        tmpTable[i] = tmpTable[i] / (sum);
      }
      for (int i = 0; i < lookup.length; i++) {
        double pos = i / (double) (lookup.length - 1);
        // An exact hit gives the degree directly. Otherwise -index-2 is the entry just below pos,
        // and the fraction is interpolated between the two degrees. Example: pos 0.5 between 0.49
        // at 44 and 0.51 at 45 gives 44.5/90.
        int index = Arrays.binarySearch(tmpTable, pos);
        if (index >= 0) {
          lookup[i] = index / (double) (tmpTable.length - 1);
        } else if (index == -1) {
          lookup[i] = 0;
        } else {
          index = -index - 2;
          double before = index + (pos - tmpTable[index]) / (tmpTable[index + 1] - tmpTable[index]);
          lookup[i] = before / (double) (tmpTable.length - 1);
        }
      }
    }


    double derivativeX() {
      // (deltaX·cosθ, -deltaY·sinθ) is the derivative of the position with respect to θ. Scaling
      // it to length arcScale gives the velocity, which is negated when reversed because θ then
      // runs backwards in time.
      double dx = deltaX * cosTheta;
      double dy = -deltaY * sinTheta;
      return (arcScale / hypot(dx, dy)) * (reversed ? -dx : dx);

    }

    double derivativeY() {
      double dx = deltaX * cosTheta;
      double dy = -deltaY * sinTheta;
      return (arcScale / hypot(dx, dy)) * (reversed ? -dy : dy);
    }

    /**
     * Only meaningful for linear segments, where originX holds the constant slope.
     */
    public double slopeXAt(double t) {
      return originX;
    }

    public double slopeYAt(double t) {
      return originY;
    }

    public double interpolateX(double t) {
      // Linear interpolation, p0 at startX and p1 at endX. Values of t outside that span
      // extrapolate along the line.
      double mt = (t - startX) * invSpan;
      return p0x + (mt) * (p1x - p0x);
    }

    public double interpolateY(double t) {
      double mt = (t - startX) * invSpan;
      return p0y + (mt) * (p1y - p0y);
    }

    double positionX() {
      // Valid only after updateAngle has set sinTheta for the wanted time.
      return originX + deltaX * sinTheta;
    }

    double positionY() {
      return originY + deltaY * cosTheta;
    }

    double lookupFraction(double np) {
      // Clamping also keeps ioff + 1 within the 101 entries, because np = 1 would otherwise read
      // index 101.
      if (np <= 0)
        return 0;
      if (np >= 1)
        return 1;
      // Example: np 0.255 gives off 25.5, so the result is halfway between lookup[25] and
      // lookup[26].
      double off = (lookup.length - 1) * np;
      int ioff = (int) off;
      return lookup[ioff] + (off - ioff) * (lookup[ioff + 1] - lookup[ioff]);
    }

    void updateAngle(double q) {
      // The time fraction is measured from the end when reversed. It is mapped through the
      // arc-length table so that equal time steps cover equal arc length.
      double np = (reversed ? (endX - q) : (q - startX)) * invSpan;
      double angle = lookupFraction(np) * Math.PI / 2;
      sinTheta = sin(angle);
      cosTheta = cos(angle);

    }
  }
}
