package app.catalog;

/**
 * Binds a named property to Integer values on objects of type T.
 */
public abstract class IntegerProperty<T> extends TypedProperty<T, Integer> {

    public IntegerProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void setValue(T object, Integer value) {
        setValue(object, Integer.valueOf(value.intValue()));
    }
}
