package com.sydalix.qoocam.model.manager.mode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds a shoot mode index.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShootMode {
}
