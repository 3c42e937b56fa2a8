/*
 * Stamps every incoming SosMessage with one fixed id and returns that same, mutated object.
 */
package io.moj.mobile.android.motion.data.transformer

import io.moj.motion.data.model.sos.SosMessage

class SosMessageDataTransformer : DataMassager<SosMessage>() {
    override fun transform(input: SosMessage): SosMessage {
        input.setId("SINGLETON_ID")

        return input
    }
}
