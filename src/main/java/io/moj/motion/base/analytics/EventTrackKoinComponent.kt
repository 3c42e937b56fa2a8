package io.moj.motion.base.analytics

import org.koin.core.component.KoinComponent

/**
 * Lets plain classes such as Screen fetch Koin-managed objects through get().
 */
class EventTrackKoinComponent : KoinComponent
