/*
 * Shows three labels, one per test stage, and marks the current stage by enabling only its label.
 * The constructor inflates the layout into this LinearLayout and caches the three TextViews.
 * setPhase stores the stage and recomputes all three enabled flags, while getPhase returns what
 * was stored.
 */
package com.ixtaria.app_test_tools_lib.ui.compounds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import shared.libs.testtools.Layouts;
import app.resources.ViewIds;

public class TestPhaseView extends LinearLayout {
    /*
        Variables 
    */
    private TextView setupText = null;
    private TextView testText = null;
    private TextView teardownText = null;

    private TestPhase phase = TestPhase.None;

    /*
        Construction 
    */
    public TestPhaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateViews(
            context,
            attrs);
    }

    private void inflateViews(
        Context context, 
        AttributeSet attrs) {
        
        LayoutInflater.from(context).inflate(Layouts.compound_view__test_phase, this, true);

        setupText = (TextView) findViewById(ViewIds.layout_custom__test_phase__setup_textview);
        testText = (TextView) findViewById(ViewIds.layout_custom__test_phase__test_textview);
        teardownText = (TextView) findViewById(ViewIds.layout_custom__test_phase__teardown_textview);

        // No refresh runs here, so until the first setPhase call the labels keep whatever enabled
        // state the layout declares.
        phase = TestPhase.None;
    }

    /*
        Display 
    */
    private void refreshEnabledStates() {
        // Exactly one label is enabled for Setup, Test or Teardown; None, or a null phase, leaves
        // all three disabled because every comparison fails.
        setupText.setEnabled(phase == TestPhase.Setup);
        testText.setEnabled(phase == TestPhase.Test);
        teardownText.setEnabled(phase == TestPhase.Teardown);
    }

    /*
        Properties 
    */    
    public TestPhase getPhase() {
        return phase;
    }

    public void setPhase(TestPhase phase) {
        this.phase = phase;

        refreshEnabledStates();
    }
}
