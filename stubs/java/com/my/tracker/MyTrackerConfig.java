// Stand-in for the MyTracker SDK's configuration object (an outside analytics service).
package com.my.tracker;

public class MyTrackerConfig {
}
