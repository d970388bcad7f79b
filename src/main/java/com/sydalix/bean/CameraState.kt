/*
 * Declares an empty class with no properties, constructor arguments or methods.
 */
package com.sydalix.bean

class CameraState
