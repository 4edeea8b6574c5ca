package androidx.databinding;

/**
 * In the form data binding generates: the app declares no binding adapters.
 */
public interface DataBindingComponent {
}
