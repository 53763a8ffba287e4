package pelvivik.monitorbms.dao.model;

// Written in the form greenDAO 2 generates: edit only inside the "KEEP" sections.

// KEEP INCLUDES - put your custom includes here
import com.google.gson.Gson;

import pelvivik.monitorbms.activities.point.issues.LocalIssueData;
// KEEP INCLUDES END
/**
 * Entity mapped to table "LOCAL_ORDER".
 */
public class LocalOrder {

    private Long id;
    private String number;
    private String data;
    private Long date;
    private String AZSCode;
    private String AZSName;
    private String AZSAddress;
    private Boolean changed;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public LocalOrder(Long id, String number, String data, Long date, String AZSCode, String AZSName, String AZSAddress, Boolean changed) {
        this.id = id;
        this.number = number;
        this.data = data;
        this.date = date;
        this.AZSCode = AZSCode;
        this.AZSName = AZSName;
        this.AZSAddress = AZSAddress;
        this.changed = changed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getAZSCode() {
        return AZSCode;
    }

    public void setAZSCode(String AZSCode) {
        this.AZSCode = AZSCode;
    }

    public String getAZSName() {
        return AZSName;
    }

    public void setAZSName(String AZSName) {
        this.AZSName = AZSName;
    }

    public String getAZSAddress() {
        return AZSAddress;
    }

    public void setAZSAddress(String AZSAddress) {
        this.AZSAddress = AZSAddress;
    }

    public Boolean getChanged() {
        return changed;
    }

    public void setChanged(Boolean changed) {
        this.changed = changed;
    }

    // KEEP METHODS - put your custom methods here
    /** {@link #data} read as the issue's JSON. */
    public LocalIssueData getParsedData() {
        return new Gson().fromJson(data, LocalIssueData.class);
    }

    public void setParsedData(LocalIssueData parsedData) {
        data = new Gson().toJson(parsedData);
    }
    // KEEP METHODS END

}
