package ru.belvoro.app

import java.io.File
import org.junit.Test

/**
 * README's start command runs this: the backend stand-in, then MainActivity; it prints what the
 * screen shows and saves it as target/start.png.
 */
class StartApp : AppTest() {
    @Test fun start() {
        launch()
        waitForText("Создать аккаунт")
        println("Screen: " + screenTexts().joinToString(" | "))
        savePng(File("target/start.png"))
        println("Screenshot: target/start.png")
    }
}
