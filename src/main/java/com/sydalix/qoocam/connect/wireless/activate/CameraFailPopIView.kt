/*
 * Empty view interface for the connection-failed pop-up.
 */
package com.sydalix.qoocam.connect.wireless.activate

interface CameraFailPopIView
