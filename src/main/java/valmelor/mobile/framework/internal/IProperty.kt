/*
 * Read-only settings layered on the shared components, with typed lookups by key.
 */
package valmelor.mobile.framework.internal

import android.app.Activity

/**
 * The values that Configuration reads from the manifest and from the host's setup.
 */
interface IProperty : IComponents {
    val appId: String
    val appKey: String
    val appVersion: Int
    val resVersion: Int
    val activity: Class<out Activity>
    val orientation: Int
    /**
     * Derived from orientation; sensor portrait also counts as portrait.
     */
    val isPortrait: Boolean

    fun supportLogout(): Boolean
    fun getString(key: String): String
    fun getInt(key: String): Int
    fun getBoolean(key: String): Boolean
}
