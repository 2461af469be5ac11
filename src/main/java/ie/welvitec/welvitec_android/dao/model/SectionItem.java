/*
 * Gson model of one dish in a menu section, read from the server's menu JSON and stored back as
 * JSON by MenuDBService. Nullable boxed fields stay null when the key is absent, while the
 * primitive flags and the option list start from their field initialisers.
 * MenuDBService.setParentIds fills menuSectionId, and the dish's options nest inside it, so one
 * stored row gives the dish with its options.
 */
package ie.welvitec.welvitec_android.dao.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A dish of a menu section. id is the menu item id the server knows; absId identifies this row in
 * the local store, where the same dish may sit in more than one section.
 */
public class SectionItem {

    /**
     * MenuDBService keys the dish's section_item row with this id as text, and
     * MenuDBService.getSectionItemById looks it up the same way.
     */
    @SerializedName("Id")
    private Long id;

    /**
     * No storage code in this document reads or writes absId; it only travels in the JSON.
     */
    @SerializedName("AbsId")
    private Long absId;

    // id of the MenuSection this dish belongs to
    @SerializedName("MenuSectionId")
    private Long menuSectionId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    @SerializedName("Price")
    private Double price;

    // the menu's own price, compared when the basket is checked against a newer menu
    @SerializedName("ActualPrice")
    private Double actualPrice;

    @SerializedName("TaxValue")
    private Double taxValue;

    /**
     * Boxed, so it stays null when the server omits Alcohol.
     */
    @SerializedName("Alcohol")
    private Boolean alcohol;

    /**
     * Gson builds the object through the no-argument constructor, so a missing IsAvailable key
     * leaves the dish available.
     */
    @SerializedName("IsAvailable")
    private boolean available = true;

    @SerializedName("IsDeleted")
    private boolean deleted;

    /**
     * A JSON "ItemOptions": null replaces this empty list with null, which is why MenuDBService
     * checks for null before walking the options.
     */
    @SerializedName("ItemOptions")
    private List<ItemOption> itemOptions = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAbsId() {
        return absId;
    }

    public void setAbsId(Long absId) {
        this.absId = absId;
    }

    public Long getMenuSectionId() {
        return menuSectionId;
    }

    public void setMenuSectionId(Long menuSectionId) {
        this.menuSectionId = menuSectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(Double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public Double getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(Double taxValue) {
        this.taxValue = taxValue;
    }

    public Boolean getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(Boolean alcohol) {
        this.alcohol = alcohol;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns the held list itself, so callers that change it change this dish.
     */
    public List<ItemOption> getItemOptions() {
        return itemOptions;
    }

    public void setItemOptions(List<ItemOption> itemOptions) {
        this.itemOptions = itemOptions;
    }

    /**
     * Prints only the identity, name and price, leaving out description, tax, flags and options.
     */
    @Override
    public String toString() {
        return "SectionItem{id=" + id + ", absId=" + absId + ", name=" + name + ", price=" + price + '}';
    }
}
