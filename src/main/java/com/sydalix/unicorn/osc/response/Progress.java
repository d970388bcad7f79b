package com.sydalix.unicorn.osc.response;

/**
 * The progress object of an inProgress reply: completion from 0 to 1.
 */
public class Progress {
    public double completion;
}
