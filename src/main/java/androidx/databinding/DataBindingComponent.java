package androidx.databinding;

/**
 * The component that supplies instance binding adapters (what the data-binding compiler
 * generates): the app's bindings use only static adapters, so it has no members.
 */
public interface DataBindingComponent {
}
