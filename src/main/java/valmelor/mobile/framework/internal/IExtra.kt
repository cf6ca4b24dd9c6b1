/*
 * Something that can produce the game's current role data as an Extra.
 */
package valmelor.mobile.framework.internal

import valmelor.mobile.framework.`object`.Extra

interface IExtra {
    fun extra(): Extra
}
