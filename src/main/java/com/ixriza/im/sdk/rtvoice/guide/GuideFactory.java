/*
 * Builds HighlightStep objects for the voice guide. Each step gets a touch mode and a show
 * listener that adds decorations through GuideOverlay when the mask appears; most also get holes
 * cut around a target view. The tap guide draws the light and hand on its hole, and the text guide
 * shows only the character panel. createGuideSteps does both, and createTapGuideWithText feeds it
 * holes built from one view.
 */
package com.ixriza.im.sdk.rtvoice.guide;

import android.view.View;

import com.ixriza.sdk.im.base.component.guide.Highlight;
import com.ixriza.sdk.im.base.component.guide.HighlightStep;
import com.ixriza.sdk.im.base.component.guide.MaskView;
import com.ixriza.sdk.im.base.component.guide.TouchMode;

import java.util.List;

public class GuideFactory {

    public static HighlightStep createTapGuide(View holeView) {
        HighlightStep step = new HighlightStep();

        step.setHoles(new Highlight.HighlightBuilder()
                .buildAll(holeView));

        step.setTouchMode(TouchMode.OBJECT_TAP_UP);

        step.setOnShowListener(new HighlightStep.HighlightShowListener() {
            @Override
            public void onShow(HighlightStep step, MaskView mask) {
                GuideOverlay.showLightAndHand(step, mask);
            }
        });

        return step;
    }

    /**
     * No holes are set, so the mask covers everything; the text panel added in onShow installs the
     * tap listener that advances the step.
     */
    public static HighlightStep createMadelynGuide(int textResId) {
        HighlightStep step = new HighlightStep();

        step.setTouchMode(TouchMode.TAP_UP);

        step.setOnShowListener(new HighlightStep.HighlightShowListener() {
            @Override
            public void onShow(HighlightStep step, MaskView mask) {
                GuideOverlay.showMadelynGuide(step, mask, textResId);
            }
        });
        return step;
    }

    public static HighlightStep createTapGuideWithText(View holeView,
                                                       int textResId,
                                                       TouchMode arg) {
        List<Highlight> holes = new Highlight.HighlightBuilder()
                .buildAll(holeView);
        return createGuideSteps(holes, textResId, arg);
    }

    /**
     * Both overlays are added in onShow: the light and hand centre on the first hole, and the text
     * panel sets the step's tap listener, which plays the exit animation before proceed.
     */
    public static HighlightStep createGuideSteps(List<Highlight> holes,
                                                 int textResId,
                                                 TouchMode touchMode) {
        HighlightStep step = new HighlightStep();

        step.setHoles(holes);

        step.setTouchMode(touchMode);

        step.setOnShowListener(new HighlightStep.HighlightShowListener() {
            @Override
            public void onShow(HighlightStep step, MaskView mask) {
                GuideOverlay.showLightAndHand(step, mask);
                GuideOverlay.showMadelynGuide(step, mask, textResId);
            }
        });

        return step;
    }

}
