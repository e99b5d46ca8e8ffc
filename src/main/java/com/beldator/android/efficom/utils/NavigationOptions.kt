package com.beldator.android.efficom.utils

import androidx.navigation.NavOptions

/**
 * The slide animations of [options], for the callers that ask for them through a function. It
 * lives outside Utils.kt, whose `options` property already compiles to a getOptions() there.
 */
fun getOptions(): NavOptions = options
