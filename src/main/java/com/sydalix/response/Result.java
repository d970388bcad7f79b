package com.sydalix.response;

/**
 * The fields of an OSC command reply: name, state (done, inProgress or error), id, and the
 * results, error and progress objects.
 */
public class Result {
    public String name;
    public String state;
    public String id;
    public Object results;
    public Object error;
    public Object progress;
}
