/*
 * Package-private string constants tag each log severity with one letter, from error down to
 * verbose.
 */
package com.sydalix.util.logcat;

/**
 * 日志级别
 *
 */
final class LogLevel {

    final static String ERROR = "E";
    final static String WARN = "W";
    final static String INFO = "I";
    final static String DEBUG = "D";
    final static String VERBOSE = "V";

}
