package androidx.databinding;

/** The data-binding compiler writes this interface for an app; no binding adapters need a component here. */
public interface DataBindingComponent {
}
