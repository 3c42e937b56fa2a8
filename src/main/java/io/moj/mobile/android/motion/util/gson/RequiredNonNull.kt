package io.moj.mobile.android.motion.util.gson

/**
 * A field that must not be null after parsing; see [GsonRequiredDeserializer].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class RequiredNonNull
