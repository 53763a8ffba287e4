/*
 * Shows a single-choice dialog of the equipment options plus a final manual-entry row, and writes
 * the picked equipment's name and serial into localIssueData.update before calling callback.
 * Picking the manual row opens a second dialog with name and serial fields, prefilled from update.
 * Row images load asynchronously, and the image view's tag guards against late results. Both
 * equipmentOptions and update must be non-null, or the !! calls throw.
 */
package pelvivik.monitorbms.activities.point.issues

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.facebook.drawee.view.SimpleDraweeView

import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.pointobjects.getEquipmentImage
import pelvivik.monitorbms.util.SimpleListViewAdapter

fun selectEquipment(
    context: Context,
    localIssueData: LocalIssueData,
    callback: () -> Unit
) {
    // Appended as the last row and later matched with == against the clicked item, so it stays the
    // one row whose equipment is null.
    val input_manually = EquipmentItem(context.getString(R.string.input_manually))
    val items = localIssueData.equipmentOptions!!
        .map { EquipmentItem(it.name, it) }
        .plus(input_manually)

    val patchDto = localIssueData.update!!
    // Matches option code against equipmentId, and yields -1 (no preselected row) when the id is
    // blank or no code matches, since indexOfFirst also returns -1.
    val defaultIndex =
        if (patchDto.equipmentId.isNotBlank()) {
            localIssueData.equipmentOptions!!.indexOfFirst { it.code == localIssueData.update!!.equipmentId }
        } else -1

    val adapter = SimpleListViewAdapter<EquipmentItem>(context, R.layout.check_list_singlechoice, items) {

        val textView = itemView.findViewById<CheckedTextView>(android.R.id.text1)
        val imageView = itemView.findViewById<SimpleDraweeView>(R.id.imageView)
        textView.text = model.title
        // The check mark reflects the stored selection, not a click in progress.
        textView.isChecked = position == defaultIndex
        val equipment = model.equipment
        // The tag records which type this view currently shows, so a recycled view can reject a
        // stale image callback.
        imageView.tag = equipment?.type
        if (equipment == null) {
            imageView.setActualImageResource(R.drawable.unknown)
        } else {
            App.getInstance(context).run {
                imageLoader.getEquipmentImage(null, equipment.type) {
                    // Drops results that arrive after the view has been rebound to another
                    // equipment type.
                    if (imageView.tag != equipment.type) return@getEquipmentImage
                    if (it != null) {
                        imageView.setImageURI(it)
                    } else {
                        imageView.setActualImageResource(R.drawable.unknown)
                    }
                }
            }

        }
    }

    // Opened only from the manual row, after the list dialog has been dismissed.
    fun customEquipmentDialog() {
        val alertDialog = AlertDialog.Builder(context)

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view: View = layoutInflater.inflate(R.layout.fragment_enter_custom_equipment, null)

        val equipmentName = view.findViewById<EditText>(R.id.equipment_name)
        val serialNumber = view.findViewById<EditText>(R.id.serial)

        equipmentName.setText(localIssueData.update!!.equipmentName)
        serialNumber.setText(localIssueData.update!!.equipmentSN)

        alertDialog.setTitle(R.string.input_manually)
            .setView(view)
            .setPositiveButton(context.getString(R.string.ok)) { dialog, which ->
                val sn = serialNumber.text.toString()
                val name = equipmentName.text.toString()
                when {
                    // Only an empty name is rejected, so a name of spaces passes, and nothing is
                    // written and callback is not called.
                    name.isEmpty() -> {
                        Toast.makeText(context, context.getString(R.string.missing_equipment_name), Toast.LENGTH_SHORT)
                            .show()
                    }

                    else -> {
                        // The serial may be empty. Name and serial are both set before callback so
                        // it sees a consistent update.
                        localIssueData.update!!.equipmentSN = sn
                        localIssueData.update!!.equipmentName = name
                        callback()
                        dialog.dismiss()
                    }
                }
            }
            .setNegativeButton(context.getString(R.string.cancel)) { dialog, which -> }
            .create()
            .show()
    }

    AlertDialog.Builder(context).run {
        setSingleChoiceItems(adapter, defaultIndex) { dialog, selectedIndex ->
            dialog.dismiss()
            val item = items[selectedIndex]
            if (item == input_manually) {
                customEquipmentDialog()
            } else {
                // Non-null for every row except input_manually, which the branch above handles.
                val equipment = item.equipment!!
                localIssueData.update!!.equipmentName = equipment.name
                // the serial number is the part of the code before the first '_'
                localIssueData.update!!.equipmentSN = equipment.code.split('_')[0]
                callback()
            }
        }
        setTitle(R.string.choose_equipment)
        show()
    }
}
