/*
 * Starts the test application, whose App.onCreate starts Koin, then resolves every root-scope
 * definition in the global Koin registry. It records each failure as the type name plus the
 * innermost cause, and passes only when that list is empty.
 */
package io.moj.mobile.android.motion.di

import io.moj.mobile.android.motion.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import io.moj.mobile.android.motion.TestApp

/** App.onCreate builds the whole Koin graph, and every definition in it can be created. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class KoinGraphTest {

    @Test
    fun everyDefinitionOfTheGraphResolves() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val koin = GlobalContext.get()
        // Several registry keys can share one definition, so distinct keeps one of each;
        // definitions of other scopes are dropped because the root scope would not resolve them.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            .filter { it.scopeQualifier == koin.scopeRegistry.rootScope.scopeQualifier }
        // A floor on the count keeps a graph that loaded nothing from passing with nothing
        // checked.
        assertTrue(definitions.size > 50)
        val failures = definitions.mapNotNull { definition ->
            try {
                // Every definition gets the same three parameters, so factories that take injected
                // parameters of these types can be built too.
                koin.get<Any?>(definition.primaryType, definition.qualifier) { parametersOf("v-civic", "t-1", "Civic") }
                null
            } catch (e: Exception) {
                "${definition.primaryType.simpleName}: ${generateSequence<Throwable>(e) { it.cause }.last()}"
            }
        }
        // Comparing against an empty list puts every failure into the assertion message at once.
        assertEquals(emptyList<String>(), failures)
    }
}
