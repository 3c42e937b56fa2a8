/*
 * Concrete BaseVM adding nothing, for screens needing only base bindings.
 */
package io.moj.motion.base.core

class EmptyVM : BaseVM()
