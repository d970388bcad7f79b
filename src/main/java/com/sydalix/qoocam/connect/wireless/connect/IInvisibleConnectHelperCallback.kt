/*
 * Callback interface for the invisible connect helper, declaring no members.
 */
package com.sydalix.qoocam.connect.wireless.connect

interface IInvisibleConnectHelperCallback
