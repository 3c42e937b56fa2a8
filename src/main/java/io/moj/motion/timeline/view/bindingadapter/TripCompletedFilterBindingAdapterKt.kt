package io.moj.motion.timeline.view.bindingadapter
