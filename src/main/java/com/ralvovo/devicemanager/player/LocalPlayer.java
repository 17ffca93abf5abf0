package com.ralvovo.devicemanager.player;

/**
 * The player of recorded video on the phone; its metrics count the frames shown.
 */
public class LocalPlayer extends PlayerSource {
}
