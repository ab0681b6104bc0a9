/*
 * A key with its shown value, the form in which the server sends dropdown items and button
 * parameters.
 */
package com.valralia.dynamic.models.domain.base

import kotlinx.serialization.Serializable

@Serializable
data class KeyValueUI(val key: String, val value: String)
