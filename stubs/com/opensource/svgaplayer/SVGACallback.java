// Stand-in for SVGAPlayer (com.opensource.svgaplayer): not served by the registry; told how an animation goes.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onStep(int frame, double percentage);
}
