/*
 * Callbacks that signal an operation has ended, optionally with a boolean outcome and a message.
 */
package it.melvaro.claim.mobile.login.intf;

public interface HandlerConnection {

    public void operationFinishWithState(boolean bState);

    public void operationFinishWithStateAndMessage(boolean bState, String message);

    public void operationFinish();

}
