/*
 * Abstract LiveData Observer base that takes a Menu at construction, leaving onChanged to
 * subclasses.
 */
package io.moj.mobile.module.utility.android.arch.livedata

import android.view.Menu
import androidx.lifecycle.Observer

abstract class MenuObserver<T>(private val menu: Menu) : Observer<T>
