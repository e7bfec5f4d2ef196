/*
 * Resolves a view by id on first access, finding the root view from an Activity, Fragment, View or
 * RecyclerView.ViewHolder, and caches the result, null included, so later reads never search
 * again. A fragment whose view is not yet created is searched through a public field carrying the
 * ViewFinder annotation, and that field's name is remembered per fragment class in a shared map.
 */
package com.ixriza.sdk.component.util

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

class FindViewLazy<T : View>(private val thisRef: Any, private val id: Int) : Lazy<T?> {

    private var cached: T? = null
    /**
     * Set after the first lookup even when it found nothing, so a null result is permanent for
     * this instance.
     */
    private var done = false

    override fun isInitialized() = done

    override val value: T?
        get() {
            if (done) return cached
            val v: View? = when (thisRef) {

                is View -> {
                    thisRef
                }

                is Activity -> {
                    thisRef.window.decorView
                }

                is Fragment -> {
                    if (thisRef.view == null) {
                        val thisRefClassName = thisRef::class.java.name
                        val bindingField = if (map.containsKey(thisRefClassName)) {
                            thisRef::class.java.getField(map[thisRefClassName]!!)
                        } else {
                            null
                        }

                        // Falls back to the cached field when no annotated public field is found
                        val bf = if (bindingField?.isAnnotationPresent(ViewFinder::class.java) == true)
                            bindingField
                        else
                            thisRef::class.java.fields.firstOrNull { it.isAnnotationPresent(ViewFinder::class.java) }
                                ?: bindingField

                        if (bf != null) {
                            map[thisRef::class.java.name] = bf.name
                            // The field value must be a View, or the cast throws.
                            bf.get(thisRef) as View
                        } else {
                            null
                        }
                    } else {
                        thisRef.requireView()
                    }
                }

                is RecyclerView.ViewHolder -> {
                    thisRef.itemView
                }

                else -> {
                    // Any other holder type fails on first access instead of returning null.
                    throw Exception("wrong type")
                }
            }
            return when (v) {
                null -> null
                else -> {
                    v.findViewById(id) as T?
                }
            }.also {
                cached = it
                done = true
            }
        }

    companion object {
        private val map = mutableMapOf<String, String>()
    }
}
