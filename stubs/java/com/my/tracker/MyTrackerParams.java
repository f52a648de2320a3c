// Stand-in for the MyTracker SDK's user parameters object (an outside analytics service).
package com.my.tracker;

public class MyTrackerParams {
}
