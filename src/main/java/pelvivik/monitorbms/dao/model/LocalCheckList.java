package pelvivik.monitorbms.dao.model;

// Written in the form greenDAO 2 generates: edit only inside the "KEEP" sections.

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "LOCAL_CHECK_LIST".
 */
public class LocalCheckList {

    private Long id;
    private String number;
    private String data;
    private Long date;
    private String AZSCode;
    private String AZSName;
    private String AZSAddress;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public LocalCheckList(Long id, String number, String data, Long date, String AZSCode, String AZSName, String AZSAddress) {
        this.id = id;
        this.number = number;
        this.data = data;
        this.date = date;
        this.AZSCode = AZSCode;
        this.AZSName = AZSName;
        this.AZSAddress = AZSAddress;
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

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}
