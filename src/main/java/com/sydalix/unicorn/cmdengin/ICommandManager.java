/*
 * Contract for sending commands or raw bytes to a camera and disconnecting; mUpgradeState is one
 * live value shared by all implementations, since interface fields are static.
 */
package com.sydalix.unicorn.cmdengin;

import androidx.lifecycle.MediatorLiveData;

import com.sydalix.camera.ICameraEventCallBack;

public interface ICommandManager {
    MediatorLiveData<Integer> mUpgradeState = new MediatorLiveData<>();

    void setEventCallBack(ICameraEventCallBack eventCallBack);

    void disConnect();

    boolean queueCommand(Command command);

    boolean transferData(Session session, byte[] bytes);
}
