/*
 * Lets subclasses handle an Integer property as a plain int: set unboxes the value and passes it
 * to setIntValue.
 */
package app.core2;

public abstract class IntProperty<T> extends com.calldorado.ui.wic.animation.Property<T, java.lang.Integer> {
    public IntProperty(String name) {
        super(java.lang.Integer.class, name);
    }

    @Override // com.calldorado.ui.wic.animation.Property
    public final void set(T target, java.lang.Integer value) {
        setIntValue(target, value.intValue());
    }

    public abstract void setIntValue(T target, int value);
}
