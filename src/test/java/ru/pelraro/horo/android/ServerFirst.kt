package ru.pelraro.horo.android

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import stubserver.StubServer

/**
 * Starts the replacement server before any test creates the Application (surefire listener):
 * HoroApp loads the remote config in onCreate, once per process.
 */
class ServerFirst : RunListener() {
    override fun testRunStarted(description: Description?) = StubServer.ensureRunning()
}
