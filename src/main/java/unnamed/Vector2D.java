/*
 * Stores a 2D vector's components with its length and an approximate direction in degrees. All of
 * these are computed in setComponents, so getAngle only reads the cached value. A new instance,
 * and reset, start at (1, 0) with angle 0.
 */
package unnamed;

public final class Vector2D {
    private double real;
    private double imag;
    private double length;
    private double angle;
    public static Vector2D DEFAULT = new Vector2D();

    public Vector2D() {
        reset();
    }

    public final void reset() {
        real = 1.0;
        imag = 0.0;
        length = 1.0;
        angle = 0.0;
    }

    public final void setComponents(double r, double i) {
        real = r;
        imag = i;
        length = Math.sqrt((real * real) + (imag * imag));
        // A zero vector leaves angle at its previous value.
        if (length != 0.0) {
            double y = imag;
            double x = real;
            double absY = Math.abs(y);
            double theta;
            // approximate atan2 in radians
            if (x >= 0.0) {
                double diff = x - absY;
                double sum = x + absY;
                double quarterPi = 0.7853981633974483d;
                theta = quarterPi - ((diff / sum) * quarterPi);
            } else {
                double sum = x + absY;
                double diff = absY - x;
                double quarterPi = 0.7853981633974483d;
                theta = 2.356194490192345d - ((sum / diff) * quarterPi);
            }
            // For (1, 1), diff is 0, so theta is pi/4, giving 45. For (0, -1), theta is pi/2,
            // negated to -90 and wrapped below to 270, so results fall in [0, 360).
            angle = Math.toDegrees(y < 0.0 ? -theta : theta);
            if (angle <= -360.0 || 360.0 <= angle) {
                angle = angle % 360.0;
            }
            if (angle < 0.0) {
                angle += 360.0;
            }
        }
    }

    public final double getAngle() {
        return this.angle;
    }
}
