// Stand-in for the Egret native runtime's player interface (no registry serves it).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** A native call that the game makes by name. */
    interface INativeInterface {
        void callback(String message);
    }
}
