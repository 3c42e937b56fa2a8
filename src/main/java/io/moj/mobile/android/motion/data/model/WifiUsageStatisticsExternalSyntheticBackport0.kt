/*
 * An empty class with no members, holding no data or behavior.
 */
package io.moj.mobile.android.motion.data.model

class WifiUsageStatisticsExternalSyntheticBackport0
