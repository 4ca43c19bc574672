package com.lorrenia.quasato.trend.character

import android.content.Context
import android.view.View

/**
 * Turns the post button over between its post icon and the props icon: the container rotates to
 * its edge, the icons swap and it rotates back. canExecute tells whether the props icon is shown
 * and no turn is running.
 */
class PropAnimHelper(private val container: View, private val postView: View, private val propsView: View, context: Context) {

    private var showingProps = false
    private var running = false

    fun canExecute(): Boolean = showingProps && !running

    fun toggle() {
        container.animate().cancel()
        running = true
        container.animate().rotationY(90f).setDuration(HALF_TURN_MS).withEndAction {
            showingProps = !showingProps
            propsView.visibility = if (showingProps) View.VISIBLE else View.GONE
            postView.visibility = if (showingProps) View.GONE else View.VISIBLE
            container.rotationY = -90f
            container.animate().rotationY(0f).setDuration(HALF_TURN_MS).withEndAction {
                running = false
            }.start()
        }.start()
    }

    companion object {
        private const val HALF_TURN_MS = 150L
    }
}
