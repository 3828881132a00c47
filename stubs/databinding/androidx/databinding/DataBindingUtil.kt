package androidx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Stand-in for the data binding runtime (androidx.databinding:databinding-runtime is not served):
 * inflates a layout and binds it with the class named after the layout in package databinding
 * (contact_info -> databinding.ContactInfoBinding), which the project writes by hand.
 */
object DataBindingUtil {

    @JvmStatic
    fun <T : ViewDataBinding> inflate(
        inflater: LayoutInflater,
        layoutId: Int,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): T {
        val root = inflater.inflate(layoutId, parent, attachToParent)
        // Finds the binding class by reflection from the layout's name, unlike the real library's
        // generated mapper.
        val name = inflater.context.resources.getResourceEntryName(layoutId)
            .split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) }
        @Suppress("UNCHECKED_CAST")
        return Class.forName("databinding.${name}Binding").getConstructor(View::class.java).newInstance(root) as T
    }
}
