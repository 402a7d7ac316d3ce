package app.catalog;

public class ElasticEaseOut extends Easing {

    @Override
    public Float evaluate(float t, float b, float c, float d) {
        if (t == 0) {
            return b;
        }
        // t becomes the fraction t/d here, and the end returns b + c exactly instead of a near
        // value from the sine.
        if ((t /= d) == 1) {
            return b + c;
        }

        float p = d * 0.3f;
        float s = p / 4;

        return (float) Math.pow(2, -10 * t) * c * (float) Math.sin((t * d - s) * (2 * (float) Math.PI) / p) + c + b;
    }
}
