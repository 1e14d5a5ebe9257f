// Stand-in for the Egret Native game engine (org.egret.runtime.launcherInterface), which no registry serves: the
// interface through which the game's script sends messages to the app.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
