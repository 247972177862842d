package com.cyvetro.playerService;

/**
 * FgRadioService calls every method except onRadioConnected. onMetaDataReceived gets the key then
 * the value, both null when no stream title arrived.
 */
public interface RadioListener {

    /**
     * Notifies the client when playback of the stream starts.
     */
    public void onRadioStarted();

    /**
     * Notifies the client when playback of the stream stops.
     */
    public void onRadioStopped();

    /**
     * Connection to radio has been established
     */
    public void onRadioConnected();
    /**
     * Notifies about a metadata update.
     */
    public void onMetaDataReceived(String key, String value);

    /**
     * Notifies the client in case of an error.
     */
    public void onError();

    /**
     * Notifies when radio is connection/ buffering.
     */
    public void onRadioLoading();

}
