package com.prilevel.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.ui.ScreenContent

/** The launcher activity; single top, so a relaunch from a finished session returns to this one. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ScreenContent(this, 2)() }
    }
}
