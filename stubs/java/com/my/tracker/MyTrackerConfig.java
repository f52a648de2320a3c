// Stand-in for MyTracker's tracker configuration (see MyTracker); the app reads nothing from it.
package com.my.tracker;

public final class MyTrackerConfig {
}
