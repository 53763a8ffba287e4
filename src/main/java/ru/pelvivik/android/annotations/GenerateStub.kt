package ru.pelvivik.android.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

// Dummy annotation to mark class to generate stubs for it
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class GenerateStub
