package ru.pelvivik.android.components.daterange
