/*
 * Turns string resource ids into analytics events named by the resource text, with a timed
 * variant. The one-argument produce looks up the name through the context; the timed produce
 * builds that simple event, then attaches an elapsed-time bucket label and the active network's
 * type name as options. Subclasses only choose resource ids and options.
 */
package ru.pelraro.horo.android.analytics.events

import android.content.Context
import android.net.ConnectivityManager
import ru.pelraro.horo.android.analytics.AnalyticsEvent

abstract class BasicEventProducer(val context: Context) : EventProducer<Int> {

    /**
     * Any failure, a missing service or no active network gives the literal "UNKNOW".
     */
    private fun getNetworkName(): String {
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            manager?.activeNetworkInfo?.typeName ?: "UNKNOW"
        } catch (ignore: Throwable) {
            "UNKNOW"
        }
    }

    override fun produce(event: Int, startTimestamp: Long): AnalyticsEvent.Basic {
        val elapsedMs = System.currentTimeMillis() - startTimestamp
        // Zero or negative elapsed time, such as a start timestamp in the future, lands in bucket
        // 0 and gives "0-50".
        val loadTime = when {
            elapsedMs >= 2000 -> "2000+"
            // elapsed time is reported in 50 ms buckets
            else -> {
                val bucketMs = 50L
                // Example: 130 ms gives normalized 2, min 100 then 101, max 150, so "101-150"; 20
                // ms gives "0-50". A bucket ends at its upper edge: 50 ms is still "0-50".
                val normalized = if (elapsedMs > 0) (elapsedMs - 1) / bucketMs else 0L
                var min = normalized * bucketMs
                // Raising min by one stops neighbouring buckets sharing an edge: 100 ms is
                // "51-100", and 101 ms starts "101-150".
                if (min > 0) min++
                val max = (normalized + 1) * bucketMs
                "$min-$max"
            }
        }
        val network = getNetworkName()
        return produce(event).withOptions(mapOf("time" to loadTime, "network" to network))
    }

    override fun produce(event: Int): AnalyticsEvent.Simple {
        return AnalyticsEvent.Simple(context.getString(event))
    }

}
