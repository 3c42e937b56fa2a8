package io.moj.motion.timeline.view.fragment

/**
 * Public top-level constant. TAG_FILTER below is visible in this file only.
 */
const val REQUEST_CODE_FILTER = 0
private const val TAG_FILTER = "TAG_FILTER"
