/*
 * Runs every SJoyJobs test with channel id "XQYYB" and display name "XingQuYYB".
 */
package com.alnovio.cooperation.content.channel;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 2-7 on channel XQYYB (SJoyYYBSdkAdapter), see SJoyJobs.
 */
@RunWith(RobolectricTestRunner.class)
public class XqyybJobsTest extends SJoyJobs {
    public XqyybJobsTest() {
        super("XQYYB", "XingQuYYB");
    }
}
