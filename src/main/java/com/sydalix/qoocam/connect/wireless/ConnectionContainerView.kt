/*
 * View contract for ConnectionContainerActivity; it declares no methods of its own.
 */
package com.sydalix.qoocam.connect.wireless

interface ConnectionContainerView
