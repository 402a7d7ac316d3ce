package app.catalog;

public abstract class Curve {
  
  /**
   * One time point always gives a ConstantCurve, whatever the type. Otherwise 0 is linear and any
   * other value is a spline. t and v must be non-empty.
   */
  public static Curve createCurve(int type, double[] t, double[][] v) {
    boolean oneDim= t.length == 1;
    int l= (oneDim) ? 2:type;
    Curve c;
    switch (l) {
      case 0:
        c= new LinearCurve(t, v);
        break;
      case 2:
        c= new ConstantCurve(t[0], v[0]);
        break;
      default:
        c= new SplineCurve(t, v);
    }
    return c;
  }

  public static Curve createTimedCurve(int[] type, double[] t, double[][] v) {
    Curve c = new TimedCurve(type,t,v);
    return c;
  }

  public abstract double getPos(double t, int index);

  public abstract void getPos(double t, float[] v);

  public abstract void getPos(double t, double[] v);

  public abstract double getSlope(double t, int index);

  public abstract void getSlope(double t, double[] v);

  public abstract double[] getTimePoints();

  public static class ConstantCurve extends Curve {

    public double myTime;
    public double[] values;

    /**
     * The array is stored as passed, so later edits to it show up in results.
     */
    public ConstantCurve(double time, double[] values) {
      myTime = time;
      this.values = values;
    }

    @Override
    public double getPos(double t, int index) {
      return values[index];
    }

    @Override
    public void getPos(double t, float[] v) {
      // v must hold at least values.length entries.
      int len = values.length;
      for (int ii = 0; ii < len; ii++) {
        v[ii] = (float) values[ii];
      }
    }

    @Override
    public void getPos(double t, double[] v) {
      int len = values.length;
      System.arraycopy(values, 0, v, 0, len);
    }

    /**
     * The value never varies with t, so the slope is always zero.
     */
    @Override
    public double getSlope(double t, int index) {
      return 0;
    }

    @Override
    public void getSlope(double t, double[] v) {

      for (int ii = 0; ii < values.length; ii++) {
        v[ii] = 0;
      }
    }

    @Override
    public double[] getTimePoints() {
      return new double[]{myTime};
    }
  }
}
