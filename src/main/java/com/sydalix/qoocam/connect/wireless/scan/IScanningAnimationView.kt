/*
 * View contract for the scanning-animation screen; it declares no members yet.
 */
package com.sydalix.qoocam.connect.wireless.scan

interface IScanningAnimationView {

}
