/*
 * Models a tire pressure warning as a contextual home card. It shows its description as the title
 * and its instructions as the content, and its action button always uses the details label. The
 * severity goes to the ContextualCard base and is also kept as an overridden property.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.motion.base.core.model.HasButtonAction
import io.moj.motion.base.core.model.HasStringContent
import io.moj.motion.base.core.model.HasTitle

data class TirePressureWarningCard(
  val vehicleId: String,
  val description: String,
  val instructions: String,
  val timestamp: String?,
  val assetName: String,
  override val riskSeverity: RiskSeverity
) : ContextualCard(riskSeverity), HasTitle, HasStringContent, HasButtonAction {

  override val title: String
    get() = description

  override val content: String
    get() = instructions

  override val actionTitleRes: Int
    get() = R.string.card_details_action

  companion object {
    /**
     * Arguments are passed by position, so title becomes description, detail becomes instructions,
     * cardSchemeTimestamp becomes timestamp and vehicleDisplayName becomes assetName.
     */
    fun newInstance(
      vehicleId: String,
      title: String,
      detail: String,
      cardSchemeTimestamp: String?,
      vehicleDisplayName: String,
      riskSeverity: RiskSeverity
    ): TirePressureWarningCard {
      return TirePressureWarningCard(vehicleId, title, detail, cardSchemeTimestamp, vehicleDisplayName, riskSeverity)
    }
  }
}
