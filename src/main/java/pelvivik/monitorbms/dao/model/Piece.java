package pelvivik.monitorbms.dao.model;

// Written in the form greenDAO 2 generates: edit only inside the "KEEP" sections.

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "PIECE".
 */
public class Piece {

    private Long id;
    private String name;
    private String article;
    private String QRCode;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public Piece(Long id, String name, String article, String QRCode) {
        this.id = id;
        this.name = name;
        this.article = article;
        this.QRCode = QRCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}
