package androidx.databinding;

/**
 * The component the bindings receive. The app's layouts use no binding adapters that need an
 * instance, so it has no members. (The data-binding compiler writes this interface into every
 * app that uses data binding.)
 */
public interface DataBindingComponent {
}
