package com.sydalix.camera;

public interface ICommandCallBack {

    /**
     * Called with the result of a command.
     * @param state    the result of the command from camera
     * @param progress the process of the command
     * @param result   the result of the command
     */
    public void onResult(int state, float progress, Object result);

    /**
     * Does nothing by default; only callbacks expecting a second payload need to override it.
     */
    default public void onResult(int state, float progress, Object data, Object data2){}

}
