package valmelor.mobile.framework.internal

/**
 * A channel SDK: the game's calls and the activity lifecycle.
 */
interface ISdk : IGame, IActivity
