/*
 * Pairs a true class with a value; compareTo orders pairs by ascending value using the sign of the
 * difference, returning 0 when the values are equal.
 */
package bret.classification;

public class Ratios implements Comparable<Ratios>{

    private int trueClass;
    private double ratio;

  public Ratios(int trueClass, double ratio)
  {
      this.trueClass=trueClass;
      this.ratio=ratio;
  }

  public int compareTo(Ratios o)
  {
      return (int)Math.signum(ratio-o.ratio);
  }

  public int getTrueClass() {
      return trueClass;
  }

  public double getRatio() {
      return ratio;
  }

}
