// Stand-in for FMOD's Java audio device: not the real FMOD, there is no native audio engine to start or stop.
package org.fmod;

public class FMODAudioDevice {
    public void start() {
    }

    public void stop() {
    }
}
