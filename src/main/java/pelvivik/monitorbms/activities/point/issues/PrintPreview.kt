/*
 * Builds the HTML text of a work act for one issue. It reads a JSON data template from the app's
 * template manager and fills row templates for used parts, recommended items and work time. It
 * then fills the main template with summary, update and details fields and with those row blocks.
 * Each block goes through applyTemplate, and free text goes through html before insertion. When no
 * data template is available, the result is an empty string.
 */
package pelvivik.monitorbms.activities.point.issues

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson

import ru.pelvivik.monitorbms.client.IssueUpdateItem
import ru.pelvivik.monitorbms.client.IssueUpdatePartItem
import ru.pelvivik.monitorbms.client.Template

import pelvivik.monitorbms.App
import pelvivik.monitorbms.activities.point.tabs.issues.statusResId

// Runs the builder over the template text and returns the filled-in result
private fun applyTemplate(templateString: String, body: TemplateBuilder.() -> Unit): String {
    val builder = TemplateBuilder(templateString)
    builder.body()
    return builder.currentString
}

// Encodes plain text so that it shows as text inside the HTML template
private fun html(text: String?): String = if (text == null) "" else TextUtils.htmlEncode(text)

/**
 * Requires issueData.update to be non-null, and issueData.details too once the main template is
 * filled; a null in either throws from the !! operator.
 */
fun generateActHtml(issueData: LocalIssueData, context: Context): String {
    val templates = App.getInstance(context).templateManager
    val dataTemplate = templates.getDataTemplate()
    if (dataTemplate!=null) {
        val template = Gson().fromJson(dataTemplate, Template::class.java)
        val update = issueData.update!!

        // Shared by works and parts, so IssueUpdatePartItem must be an IssueUpdateItem; the cell
        // shows a check mark or a dash.
        fun warranty(item: IssueUpdateItem) = if (item.isOnWarranty) "✓" else "—"

        // Takes the text before the first backslash, trimmed, so "AB-1 \ Filter" gives "AB-1";
        // without a backslash the article is empty, and one fixed part code gets a fixed label
        // instead.
        fun article(part: IssueUpdatePartItem) = when {
            part.code=="47062610" -> "Прочие"
            part.description.contains("\\") -> part.description.substring(
                0,
                part.description.indexOf("\\")
            ).trim()
            else -> ""
        }

        // Counterpart of article: the text after the first backslash, so the example above gives
        // "Filter"; without a backslash it is the whole description, and for the fixed code it is
        // the part's comment.
        fun name(part: IssueUpdatePartItem) = when {
            part.code=="47062610" -> part.comment
            part.description.contains("\\") -> part.description.substring(
                part.description.indexOf("\\") + 1
            ).trim()
            else -> part.description
        }

        // Uses the default ", " separator, and a non-blank comment is appended in parentheses plus
        // "|", so works A with comment x and B give "A(x)|, B".
        val worksDone = update.works.filter { !it.isRecommended }
            .joinToString { it.description + if (!it.comment.isBlank()) "(${it.comment})|" else "" }
        // One parts1 row per used part, concatenated with no separator.
        val partsPart =
            update.parts.filter { !it.isRecommended }.map {
                applyTemplate(template.parts1) {
                    r("article", html(article(it)))
                    r("partName", html(name(it)))
                    r("factoryNumber", html(it.code))
                    r("count", it.count)
                    r("warranty", warranty(it))
                }
            }.joinToString(separator = "")
        // Recommended works come first, then recommended parts, all as parts2 rows in one string;
        // works get an empty article.
        val recommendedPart =
            update.works.filter { it.isRecommended }.map {
                applyTemplate(template.parts2) {
                    r("article", "")
                    r("partName", html(it.description))
                    r("reason2", html(it.comment))
                    r("count", it.count)
                    r("warranty", warranty(it))
                }
            }.joinToString(separator = "") +
            update.parts.filter { it.isRecommended }.map {
                applyTemplate(template.parts2) {
                    r("article", html(article(it)))
                    r("partName", html(name(it)))
                    r("reason2", html(it.comment))
                    r("count", it.count)
                    r("warranty", warranty(it))
                }
            }.joinToString(separator = "")

        // A null start or end time leaves both its date and its time cell empty.
        val startTime = update.startTimeAsLocalDateTime
        val endTime = update.endTimeAsLocalDateTime
        val workTimePart = applyTemplate(template.workTime) {
            r("fio", html(issueData.summary.user))
            r("startDate", startTime?.toString("dd.MM.yyyy") ?: "")
            r("startTime", startTime?.toString("HH:mm") ?: "")
            r("endDate", endTime?.toString("dd.MM.yyyy") ?: "")
            r("endTime", endTime?.toString("HH:mm") ?: "")
        }

        val dtCreate = issueData.summary.dtCreate_localDateTime

        // Date cells are zero-padded, so day 5 and hour 9 become 05 and 09, and dY keeps only the
        // last two digits of the year.
        return applyTemplate(template.template) {
            // A blank user name prints a line of underscores instead.
            r("assignee_name",
                if (issueData.summary.user.isBlank()) "______________________________"
                else html(issueData.summary.user))
            r("actNumber", html(update.servicesheet ?: ""))
            r("object", html(issueData.summary.azsName))
            r("equipment", html(update.equipmentName))
            r("eqSerial", html(update.equipmentSN))
            r("dD", String.format("%02d", dtCreate.dayOfMonth))
            r("dM", String.format("%02d", dtCreate.monthOfYear))
            r("dY", dtCreate.year.toString().takeLast(2))
            r("dHH", String.format("%02d", dtCreate.hourOfDay))
            r("dmm", String.format("%02d", dtCreate.minuteOfHour))
            // The localized status text is inserted without html escaping.
            r("workResult", context.getString(issueData.summary.statusResId))
            r("works", html(worksDone))
            r("problem", html(issueData.summary.description))
            r("reason", html(issueData.summary.presentableIssueCode))
            r("customer", html(issueData.details!!.customer ?: ""))
            r("category", html(issueData.details!!.category ?: ""))
            r("customerComment", html(update.customerComment))
            r("diagnosticsResult", html(update.diagnosticResult))
            r("recommendations", html(update.mechanicComment))
            // customerIssueId, odometr and rasstoyanie are always filled with empty text.
            r("customerIssueId", "")
            r("gosNomer", html(issueData.summary.gosNomer ?: ""))
            r("odometr","")
            r("countOfCup", update.countOfCup?.toString() ?: "")
            r("rasstoyanie","")
            // The logo is embedded as a base64 JPEG data URI, so the HTML loads no external image
            // file.
            r("rhLogo",
                "<img src=\"data:image/jpeg;base64,${template.logo}\"/>")
            // The row blocks are already HTML and are inserted without escaping.
            r("parts1", partsPart)
            r("parts2", recommendedPart)
            r("worktime", workTimePart)
        }

    }
    // Reached only when getDataTemplate returns null.
    return ""
}
