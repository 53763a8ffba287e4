/*
 * Holds one row of the REPORTS table as plain fields. The key is a Long id and dt is a Long;
 * status, code, total count, type, orientation and del are Integers; comment, name and QR code are
 * Strings. Every field is boxed, so any of them may be null, and unboxing a null getter result
 * into an int or long throws NullPointerException. The no-argument constructor leaves all fields
 * null, the full constructor fills them at once, and the setters change only this object in
 * memory.
 */
package pelvivik.monitorbms.dao.model;

// Written in the form greenDAO 2 generates: edit only inside the "KEEP" sections.

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "REPORTS".
 */
public class Reports {

    private Long id;
    private Integer status;
    private String comment;
    private String name;
    private Integer code;
    private Integer total_count;
    private Long dt;
    private Integer type;
    private String qrCode;
    private Integer orientation;
    private Integer del;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public Reports() {
    }

    /**
     * Callers pass the eleven values by position, so a new column must be added here in field
     * order, or later arguments shift into the wrong fields.
     */
    public Reports(Long id, Integer status, String comment, String name, Integer code, Integer total_count, Long dt, Integer type, String qrCode, Integer orientation, Integer del) {
        this.id = id;
        this.status = status;
        this.comment = comment;
        this.name = name;
        this.code = code;
        this.total_count = total_count;
        this.dt = dt;
        this.type = type;
        this.qrCode = qrCode;
        this.orientation = orientation;
        this.del = del;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * The underscore follows the field name, so code that reaches this accessor by name must spell
     * it getTotal_count.
     */
    public Integer getTotal_count() {
        return total_count;
    }

    public void setTotal_count(Integer total_count) {
        this.total_count = total_count;
    }

    /**
     * The value is returned as stored, with no unit conversion or default; null means it was never
     * set.
     */
    public Long getDt() {
        return dt;
    }

    public void setDt(Long dt) {
        this.dt = dt;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public Integer getDel() {
        return del;
    }

    public void setDel(Integer del) {
        this.del = del;
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}
