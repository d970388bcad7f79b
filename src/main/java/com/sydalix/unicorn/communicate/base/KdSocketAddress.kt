/*
 * Holds a socket endpoint with the port as a string; @JvmOverloads lets Java callers omit timeout,
 * which defaults to 0.
 */
package com.sydalix.unicorn.communicate.base

class KdSocketAddress @JvmOverloads constructor(var ip:String,var port:String,var timeout:Int=0){

}
