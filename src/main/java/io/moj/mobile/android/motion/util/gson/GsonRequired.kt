package io.moj.mobile.android.motion.util.gson

/**
 * Marks a model whose [RequiredNonNull] fields are checked by [GsonRequiredDeserializer].
 */
interface GsonRequired
