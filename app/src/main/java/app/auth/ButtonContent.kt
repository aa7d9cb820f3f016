/*
 * Defines a fixed set of button labels. Each constant overrides the composable render to draw its
 * own text inside the given button scope, so callers pick a label by choosing a constant.
 */
package app.auth

import J0.ColorUtils
import Z.ButtonScope
import androidx.compose.runtime.Composable
import n0.Text
import p1.TextWeight
import y1.TextUnits

/**
 * The First and Second constants come in pairs with the same text, such as okFirst and okSecond,
 * so callers tell them apart only by the constant itself.
 */
enum class ButtonContent {
    okFirst {
        @Composable
        override fun render(scope: ButtonScope) {
            Text("OK")
        }
    },
    signInFirst {
        @Composable
        override fun render(scope: ButtonScope) {
            Text("Sign in here")
        }
    },
    cancelFirst {
        @Composable
        override fun render(scope: ButtonScope) {
            Text("Cancel")
        }
    },
    okSecond {
        @Composable
        override fun render(scope: ButtonScope) {
            Text("OK")
        }
    },
    signInSecond {
        @Composable
        override fun render(scope: ButtonScope) {
            Text("Sign in here")
        }
    },
    cancelSecond {
        @Composable
        override fun render(scope: ButtonScope) {
            Text("Cancel")
        }
    },
    understand {
        @Composable
        override fun render(scope: ButtonScope) {
            // Only this label sets a color, a 16 sp size and an emphasized weight; the other six
            // use Text defaults.
            Text(
                text = "I Understand",
                color = ColorUtils.textColor,
                fontSize = TextUnits.sp(16),
                fontWeight = TextWeight.emphasized
            )
        }
    };

    // Label content shown inside a button.
    @Composable
    abstract fun render(scope: ButtonScope)
}
