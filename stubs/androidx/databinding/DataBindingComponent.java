// Stand-in for the androidx.databinding runtime (not served by any registry): the component type
// that carries instance binding adapters; the app declares none, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
