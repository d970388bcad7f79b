/*
 * Carries one request through an ICommandManager. The Request and its IResponseProcessor are fixed
 * at construction, while the callback, session and HTTP receiver are set afterwards by whoever
 * queues or sends the command.
 */
package com.sydalix.unicorn.cmdengin;

import com.sydalix.camera.ICommandCallBack;

/**
 * A request queued on an ICommandManager, with the session it travels in, the processor that
 * reads its reply and the caller's callback.
 */
public class Command {

    private Request request;
    private IResponseProcessor responseProcessor;
    private ICommandCallBack commandCallBack;
    private Session session;
    private IHttpResponseReceiver responseReceiver;

    /**
     * The callback, session and HTTP receiver start null, so code that reads them must cope with a
     * command whose matching setter was never called.
     */
    public Command(Request request, IResponseProcessor responseProcessor) {
        this.request = request;
        this.responseProcessor = responseProcessor;
    }

    public Request getRequest() {
        return request;
    }

    public IResponseProcessor getResponseProcessor() {
        return responseProcessor;
    }

    public ICommandCallBack getCommandCallBack() {
        return commandCallBack;
    }

    public void setCommandCallBack(ICommandCallBack commandCallBack) {
        this.commandCallBack = commandCallBack;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public IHttpResponseReceiver getResponseReceiver() {
        return responseReceiver;
    }

    public void setHttpResponseReceiver(IHttpResponseReceiver responseReceiver) {
        this.responseReceiver = responseReceiver;
    }
}
