package com.pelrorex.schedules.library.ui.activities

import androidx.appcompat.app.AppCompatActivity

/** The app's screens. */
abstract class BaseActivity : AppCompatActivity()
