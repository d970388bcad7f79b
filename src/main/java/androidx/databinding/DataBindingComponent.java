package androidx.databinding;

/**
 * The component the data-binding compiler writes for the app. The app declares no binding adapters
 * that need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
