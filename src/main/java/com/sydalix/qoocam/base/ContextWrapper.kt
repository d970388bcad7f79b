/*
 * Declares an empty singleton object that has no members.
 */
package com.sydalix.qoocam.base

object ContextWrapper
