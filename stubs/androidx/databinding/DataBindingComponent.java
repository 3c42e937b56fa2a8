/*
 * Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler writes for the
 * app: it holds the instance binding adapters, and this project's adapters are all static, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
