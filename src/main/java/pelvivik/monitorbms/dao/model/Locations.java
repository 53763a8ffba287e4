package pelvivik.monitorbms.dao.model;

// Written in the form greenDAO 2 generates: edit only inside the "KEEP" sections.

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "LOCATIONS".
 */
public class Locations {

    private Long id;
    private Double lat;
    private Double lon;
    private Long time;
    private Boolean issend;
    private Integer status;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public Locations() {
    }

    public Locations(Long id, Double lat, Double lon, Long time, Boolean issend, Integer status) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.time = time;
        this.issend = issend;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Boolean getIssend() {
        return issend;
    }

    public void setIssend(Boolean issend) {
        this.issend = issend;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}
