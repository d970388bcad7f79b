/*
 * Declares an empty, final public class in the media-manage package, with no fields or methods.
 */
package com.sydalix.qoocam.model.media.manage;

public final class FileUtils$$ExternalSyntheticBackport0 {
}
