package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner

/**
 * Stand-in for the data binding runtime's base class: a binding's root view, and the lifecycle
 * owner whose setting starts the binding's observers.
 */
abstract class ViewDataBinding(val root: View) {

    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            field = value
            value?.let(::bind)
        }

    /**
     * Does nothing here, whereas the real class itself attaches LiveData observers to the set
     * owner.
     */
    protected open fun bind(owner: LifecycleOwner) {}
}
