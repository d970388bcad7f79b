package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the camera SDK's control client (the SDK of the XEME camera is not served). It
 * keeps the listeners registered per event id; no camera sends events here, so none is called.
 */
public class ICatchWificamControl {
    private final Map<Integer, Set<ICatchWificamListener>> listeners = new HashMap<>();

    public synchronized void addEventListener(int eventId, ICatchWificamListener listener)
            throws IchListenerExistsException, IchInvalidSessionException {
        Set<ICatchWificamListener> set = listeners.get(eventId);
        if (set == null) {
            set = new HashSet<>();
            listeners.put(eventId, set);
        }
        if (!set.add(listener)) {
            throw new IchListenerExistsException();
        }
    }

    public synchronized void delEventListener(int eventId, ICatchWificamListener listener)
            throws IchListenerNotExistsException, IchInvalidSessionException {
        Set<ICatchWificamListener> set = listeners.get(eventId);
        if (set == null || !set.remove(listener)) {
            throw new IchListenerNotExistsException();
        }
    }
}
