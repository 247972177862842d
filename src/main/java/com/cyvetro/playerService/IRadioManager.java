/*
 * Contract for starting and stopping a stream, checking playback and managing RadioListener
 * callbacks.
 */
package com.cyvetro.playerService;

public interface IRadioManager {

    void startRadio(String streamURL);

    void stopRadio();

    boolean isPlaying();

    void registerListener(RadioListener listener);

    void unregisterListener(RadioListener listener);

}
