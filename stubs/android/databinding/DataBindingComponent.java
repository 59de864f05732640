// Stand-in for the Android data binding runtime 3.x (DataBindingComponent): only the members this app calls.
package android.databinding;

/**
 * The app's binding component. The app declares no instance binding adapters, so it holds no
 * getters; bindings take it as an opaque argument and may get null.
 */
public interface DataBindingComponent {
}
