package androidx.databinding;

/**
 * Stand-in for databinding-runtime (androidx.databinding:databinding-runtime, not served here).
 * The app's binding adapters take no component here, so it has no members.
 */
public interface DataBindingComponent {
}
