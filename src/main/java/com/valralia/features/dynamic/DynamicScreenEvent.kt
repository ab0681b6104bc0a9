/*
 * Marker interface for events of the dynamic screen; it declares no members.
 */
package com.valralia.features.dynamic

public interface DynamicScreenEvent
