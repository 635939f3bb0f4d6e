/*
 * Test stages that TestPhaseView can mark; None marks no stage.
 */
package com.ixtaria.app_test_tools_lib.ui.compounds;

public enum TestPhase {
    None,
    Setup,
    Test,
    Teardown
}
