package app.catalog;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between integer values.
 */
public class IntegerEvaluator implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // The cast truncates toward zero, so 0 + 0.5f * (3 - 0) = 1.5 gives 1.
        return (int) (startValue + fraction * (endValue - startValue));
    }
}
