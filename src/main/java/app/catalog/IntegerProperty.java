/*
 * Adapts Android's boxed Integer Property to subclasses that set a primitive int; set unboxes, so
 * a null value throws.
 */
package app.catalog;

import android.util.Property;

public abstract class IntegerProperty<T> extends Property<T, Integer> {

    public IntegerProperty(String name) {
        super(Integer.class, name);
    }

    public abstract void setValue(T object, int value);

    @Override
    public final void set(T object, Integer value) {
        setValue(object, value.intValue());
    }
}
