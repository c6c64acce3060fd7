/*
 * Holds five doubles and copies them, in field order, into a new array.
 */
package ads.request;

public class DoubleVector {
    public double v1;
    public double v2;
    public double v3;
    public double v4;
    public double v5;

    public double[] toArray() {
        return new double[]{v1, v2, v3, v4, v5};
    }
}
