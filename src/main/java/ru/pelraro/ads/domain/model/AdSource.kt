/*
 * Maps advertising network codes to sources.
 */
package ru.pelraro.ads.domain.model

enum class AdSource(val code: String) {
  MY_TARGET("myTarget");

  val id: String get() = code

  companion object AdSourceCompanion {
    /**
     * Matching is exact and case-sensitive; null or any other value throws.
     */
    fun fromCode(rawValue: String?): AdSource {
      return when (rawValue) {
        MY_TARGET.code -> MY_TARGET
        else -> throw IllegalArgumentException("unknow advertisment network/source")
      }
    }

  }
}
