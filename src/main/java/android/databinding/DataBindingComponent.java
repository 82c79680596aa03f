package android.databinding;

/**
 * The per-app class the data binding compiler writes: one getter for each class whose instance
 * binding adapters a layout uses. This app's layouts use static adapters only
 * (TextViewBindingAdapter.setText), so it has no getters.
 */
public interface DataBindingComponent {
}
