// Stand-in for the ScratchCardLayout library (not served here): the callbacks of a scratch.
package dev.skymansandy.scratchcardlayout.listener;

import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

public interface ScratchListener {
    void onScratchStarted();

    void onScratchProgress(ScratchCardLayout scratchCardLayout, int progress);

    void onScratchComplete();
}
