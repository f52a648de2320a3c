// Stand-in for the geo-location library's API (geo.location.core.api), which is not served: a plain
// layer over Android's LocationManager with the members the search widget calls.
package geo.location.core.api

data class DetectedLocation(val latitude: Double, val longitude: Double)
