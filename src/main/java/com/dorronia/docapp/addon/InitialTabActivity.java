package com.dorronia.docapp.addon;

import com.mt.mtframework.MtTabActivity;

/**
 * The tab activity with a loading screen that InitialActivity builds on; MtTabActivity holds all
 * of its logic.
 */
public class InitialTabActivity extends MtTabActivity {
}
