package io.moj.motion.base.core.model

import java.io.Serializable

/**
 * Provider of a roadside request, as Gson reads it from the "Provider" key of the request
 * response; no field of it is read by the app.
 */
class AllstateProvider : Serializable
