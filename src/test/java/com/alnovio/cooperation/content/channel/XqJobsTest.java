/*
 * Runs every SJoyJobs test with channel id "XQ" and display name "XingQu".
 */
package com.alnovio.cooperation.content.channel;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 2-7 on channel XQ (SJoySdkAdapter), see SJoyJobs.
 */
@RunWith(RobolectricTestRunner.class)
public class XqJobsTest extends SJoyJobs {
    public XqJobsTest() {
        super("XQ", "XingQu");
    }
}
