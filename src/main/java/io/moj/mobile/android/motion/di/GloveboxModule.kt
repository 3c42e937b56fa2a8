/*
 * Declares a Koin module named gloveboxModule that registers no definitions.
 */
package io.moj.mobile.android.motion.di

import org.koin.dsl.module

val gloveboxModule = module {
}
