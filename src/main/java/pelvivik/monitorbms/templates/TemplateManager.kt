/*
 * Keeps server-supplied templates as JSON files under the app's files directory, one file per
 * template number. Building the class makes sure the directory exists and then requests templates
 * right away, sending the stored hash. Each returned template replaces its file. Readers get the
 * stored text for template 1 through getDataTemplate.
 */
package pelvivik.monitorbms.templates

import android.content.Context

import com.google.gson.Gson

import java.io.File

import ru.pelvivik.android.network.BackoffStrategy
import ru.pelvivik.monitorbms.client.PelvivikApi
import ru.pelvivik.monitorbms.client.Template

import pelvivik.monitorbms.network.callViewless
import pelvivik.monitorbms.util.settings

class TemplateManager(
    internal val context: Context,
    internal val pelvivikApi: PelvivikApi
) {

    private val templateNumber = 1 // данных всегда 1

    private val templatesDir: File

    init {
        templatesDir = File(context.applicationContext.filesDir, "templates")
        // A missing directory means no files are cached, so the stored hash is cleared and the
        // request in getTemplates goes out with a null hash.
        if (!templatesDir.exists()) {
            context.settings.templatesHash = null
        }
        templatesDir.mkdirs()
        getTemplates()
    }

    /**
     * Возвращает шаблон для пакета с данными
     */
    fun getDataTemplate(): String? {
        val file = getTemplateFile(templateNumber)
        return if (!file.exists()) {
            null
        } else file.readText()
    }

    fun getTemplates() {
        val backoffStrategy = BackoffStrategy.Companion.Exponential(5_000L)
        val templatesHash = context.settings.templatesHash
        pelvivikApi.getTemplates(1, templatesHash).callViewless(context) {
            onSuccess {
                response.templates.forEach {
                    onDelete(it) // Delete old template file if exists
                    val file = getTemplateFile(it.number)
                    file.createNewFile()
                    // Each file holds the whole Template serialised by Gson, so getDataTemplate
                    // returns that JSON rather than a bare template body.
                    file.writeText(Gson().toJson(it, Template::class.java))
                }
            }
            onFailure {
            }
        }
    }

    /**
     * Обработчик на удаление
     */
    internal fun onDelete(templateData: Template) {
        val file = getTemplateFile(templateData.number)
        if (file.exists()) {
            file.delete()
        }
    }

    internal fun getTemplateFile(number: Int): File {
        // Number 1 maps to templates/1.template inside the app's files directory.
        return templatesDir.resolve("$number.template")
    }
}
