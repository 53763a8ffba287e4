/*
 * Checks that TempFileManager.cleanup deletes files and empty directories directly under its temp
 * directory, while a non-empty subdirectory with its file and a file in another external files
 * directory stay.
 */
package ru.pelvivik.android.io

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pelvivik.monitorbms.FreshProcess

@RunWith(RobolectricTestRunner::class)
class TempFileManagerTest {

    @get:Rule val freshProcess = FreshProcess()

    @Test
    fun cleanupEmptiesTheTempDirectoriesOnly() {
        val application = RuntimeEnvironment.getApplication()
        val manager = TempFileManager(application)
        // The directory already exists when returned, as the next check shows.
        val temp = manager.getTempDirectory()
        assertTrue(temp.isDirectory)

        val photo = temp.resolve("photo.jpg").apply { writeText("jpeg") }
        val emptyDir = temp.resolve("empty").apply { mkdirs() }
        val fullDir = temp.resolve("full").apply { mkdirs() }
        val nested = fullDir.resolve("kept.txt").apply { writeText("kept") }
        // A file in another external files directory, outside the temp directory.
        val other = application.getExternalFilesDir("other")!!.resolve("keep.txt").apply { writeText("keep") }

        manager.cleanup()

        assertFalse(photo.exists())
        assertFalse(emptyDir.exists())
        // non-empty subdirectories and files outside the temp directories stay
        assertTrue(nested.exists())
        assertTrue(other.exists())
        // Only the non-empty directory is left directly under temp.
        assertEquals(listOf("full"), temp.list()!!.toList())
    }
}
