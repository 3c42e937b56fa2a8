/*
 * Callable supplier of the shared HomeVM: each invoke asks Koin for the HomeVM held by the
 * fragment's host activity, passing the stored qualifier and parameters.
 */
package io.moj.mobile.android.motion.ui.home

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class HomeFragmentSharedViewModelLambda(
    private val thisSharedViewModel: Fragment, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?
) : Lambda<HomeVM>(0), Function0<HomeVM> {
    override fun invoke(): HomeVM {
        return thisSharedViewModel.getSharedViewModel(qualifier, HomeVM::class, parameters)
    }
}
