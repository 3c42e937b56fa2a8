package io.moj.mobile.module.utility.android.extension

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope

val Any.TAG: String
    get() {
        // Anonymous classes have an empty simple name, so their full binary name is used instead.
        return if (!javaClass.isAnonymousClass) {
            javaClass.simpleName
        } else {
            javaClass.name
        }
    }

/**
 * Executes closure with the elements as a list only if none of them is null,
 * and returns its result; otherwise returns null.
 */
inline fun <T: Any, L> ifLet(vararg elements: T?, closure: ((List<T>) -> L)) : L? {
    // With no arguments, all() is true, so closure runs with an empty list.
    return if (elements.all { it != null }) {
        closure.invoke(elements.filterNotNull())
    } else {
        null
    }
}

inline fun <reified T> getKoinInstance(): T {
    val component: KoinComponent = object : KoinComponent {}
    // A plain KoinComponent object is never a KoinScopeComponent, so this always uses the root
    // scope.
    val scope: Scope = if (component is KoinScopeComponent) {
        component.scope
    } else {
        component.getKoin().scopeRegistry.rootScope
    }
    return scope.get()
}
