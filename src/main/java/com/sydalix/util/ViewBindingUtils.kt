package com.sydalix.util

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Inflates the ViewBinding named as a type argument of the owner's (super)class, e.g. the VB of
 * `class MyFragment : BaseVMFragment<FragmentMyBinding>()`, through its static inflate method.
 */
object ViewBindingUtils {

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewBinding> binding(owner: Any, inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): T {
        var cls: Class<*>? = owner.javaClass
        while (cls != null) {
            val type = cls.genericSuperclass
            if (type is ParameterizedType) {
                for (arg in type.actualTypeArguments) {
                    if (arg is Class<*> && ViewBinding::class.java.isAssignableFrom(arg)) {
                        val inflate = arg.getMethod(
                            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
                        )
                        return inflate.invoke(null, inflater, container, attachToParent) as T
                    }
                }
            }
            cls = cls.superclass
        }
        throw IllegalArgumentException("no ViewBinding type argument on ${owner.javaClass.name}")
    }
}

/**
 * The ViewBinding type argument of this object's class, inflated (see [ViewBindingUtils.binding]).
 */
fun <VB : ViewBinding> Any.inflateWithGeneric(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): VB =
    ViewBindingUtils.binding(this, inflater, container, attachToParent)
