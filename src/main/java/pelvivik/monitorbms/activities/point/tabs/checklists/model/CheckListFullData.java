/*
 * Holds a parsed server reply for a checklist: its points, the list of equipment that can be
 * chosen, and a sign code. Gson maps the JSON keys named in the annotations to the fields; @Expose
 * keeps each field included when Gson is set to skip fields without that annotation. A key missing
 * from the JSON leaves its field null, so callers must allow null from every getter.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.pelvivik.monitorbms.client.CheckListPoints;

import pelvivik.monitorbms.activities.point.tabs.checklists.CheckListEquipmentOpton;

//данные по контрольному листу (разобранный ответ от сервера)
public class CheckListFullData {

    /**
     * The JSON key is PointListData, which differs from the field name, so renaming the field does
     * not affect parsing.
     */
    @SerializedName("PointListData")
    @Expose
    private CheckListPoints mCheckListPoints;
    //список доступного оборудования
    @SerializedName("availableEquipment")
    @Expose
    private List<CheckListEquipmentOpton> mUnits;
    //код подписи
    @SerializedName("signCode")
    @Expose
    private String mSignCode;


    //функции получение и заполнения данных

    public CheckListPoints getCheckListPoints() {
        return mCheckListPoints;
    }

    public void setCheckListPoints(CheckListPoints mCheckListPoints) {
        this.mCheckListPoints = mCheckListPoints;
    }

    public List<CheckListEquipmentOpton> getUnits() {
        return mUnits;
    }

    public void setUnits(List<CheckListEquipmentOpton> mUnits) {
        this.mUnits = mUnits;
    }

    public String getSignCode() {
        return mSignCode;
    }

    public void setSignCode(String mSignCode) {
        this.mSignCode = mSignCode;
    }
}
