package gestures

import androidx.compose.ui.MotionDurationScale

/** Масштаб длительности анимаций прокрутки по умолчанию: без изменения. */
object DefaultMotionDurationScale : MotionDurationScale {
    override val scaleFactor: Float get() = 1.0f
}
