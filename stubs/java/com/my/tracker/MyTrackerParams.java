// Stand-in for MyTracker's user parameters (see MyTracker); the app sets none.
package com.my.tracker;

public final class MyTrackerParams {
}
