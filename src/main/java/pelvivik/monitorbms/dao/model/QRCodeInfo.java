package pelvivik.monitorbms.dao.model;

// Written in the form greenDAO 2 generates: edit only inside the "KEEP" sections.

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "QRCODE_INFO".
 */
public class QRCodeInfo {

    private Long id;
    private String code;
    private String description;
    private String name;
    private String azsCode;
    private String azsName;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public QRCodeInfo(Long id, String code, String description, String name, String azsCode, String azsName) {
        this.id = id;
        this.code = code;
        this.description = description;
        this.name = name;
        this.azsCode = azsCode;
        this.azsName = azsName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAzsCode() {
        return azsCode;
    }

    public void setAzsCode(String azsCode) {
        this.azsCode = azsCode;
    }

    public String getAzsName() {
        return azsName;
    }

    public void setAzsName(String azsName) {
        this.azsName = azsName;
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}
