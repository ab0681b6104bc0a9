/*
 * Treats a missing Double as zero, so null.orEmpty() is 0.0.
 */
package com.valralia.core.kt

fun Double?.orEmpty(): Double = this ?: 0.0
