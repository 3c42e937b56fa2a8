// Stand-in: the property form of Koin 3.1.2's getDefaultScope() that the app imports from Koin's package and that no
// Koin version declares.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import org.koin.core.scope.Scope

val ComponentCallbacks.defaultScope: Scope get() = getDefaultScope()
