package io.moj.mobile.android.motion.start

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import io.moj.mobile.android.motion.TestApp
import kotlin.system.exitProcess

/**
 * The start: the phone (Robolectric) creates the app and its launcher activity; then one command a
 * line from standard input, and after each what the screen shows.
 *   show | tap <id, text or notification title> | type <id or hint> <text> | back | push <json> | link <url> | camera <barcode text> | wait <seconds> | quit
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().run(Phone::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /** `type`'s field (an id, a one-word hint, or a hint of several words in quotes) and its text. */
    fun typeArguments(rest: String): Pair<String, String> = if (rest.startsWith('"')) {
        rest.substring(1).substringBefore('"') to rest.substring(1).substringAfter('"', "").trim()
    } else {
        rest.substringBefore(' ') to rest.substringAfter(' ', "")
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(application = TestApp::class)
    class Phone {
        @Test
        fun run() {
            val session = StartSession()
            session.launch()
            println(session.show())
            val input = System.`in`.bufferedReader()
            while (true) {
                print("> ")
                System.out.flush()
                val line = input.readLine()?.trim() ?: break
                if (line.isEmpty()) continue
                val command = line.substringBefore(' ')
                val rest = line.substringAfter(' ', "").trim()
                val error = when (command) {
                    "quit" -> break
                    "show" -> null
                    "tap" -> session.tap(rest)
                    "hold" -> session.hold(rest)
                    "swipe" -> session.swipe(rest)
                    "touch" -> rest.split(' ').let { (target, x, y) -> session.touch(target, x.toFloat(), y.toFloat()) }
                    "type" -> typeArguments(rest).let { (field, text) -> session.type(field, text) }
                    "back" -> session.back().let { null }
                    "push" -> session.push(rest)
                    "link" -> session.link(rest)
                    "camera" -> session.camera(rest)
                    "wait" -> if (rest.toLongOrNull() == null) "wait <seconds>" else session.waitSeconds(rest.toLong()).let { null }
                    else -> "commands: show, tap <id or text>, hold <id or text>, swipe <id>, touch <id> <x%> <y%>, type <id or hint> <text>, back, push <json>, link <url>, camera <barcode text>, wait <seconds>, quit"
                }
                if (error != null) println(error)
                session.settle()
                println(session.show())
            }
        }
    }
}
