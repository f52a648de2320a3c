package ru.pelraro.horo.android

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun resourcesLoad() {
        assertEquals("Horoscope", RuntimeEnvironment.getApplication().getString(R.string.app_name))
    }
}
