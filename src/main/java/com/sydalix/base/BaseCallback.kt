package com.sydalix.base

/**
 * Marker of the views a presenter talks to (the callback interfaces of the screens).
 */
interface BaseCallback
