// Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime); the app defines no adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
