package ie.welvitec.welvitec_android.dao.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A selectable value of an item option (for example "Large"), with its price and tax.
 */
public class OptionElement {

    @SerializedName("Id")
    private Long id;

    // id of the ItemOption this element belongs to
    @SerializedName("ItemOptionId")
    private Long itemOptionId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Price")
    private Double price;

    @SerializedName("TaxValue")
    private Double taxValue;

    @SerializedName("IsAvailable")
    private boolean available = true;

    @SerializedName("IsDeleted")
    private boolean deleted;

    // the item option to offer next when this element is chosen; null follows the usual order
    @SerializedName("NextOptionSetId")
    private Long nextOptionSetId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getItemOptionId() {
        return itemOptionId;
    }

    public void setItemOptionId(Long itemOptionId) {
        this.itemOptionId = itemOptionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(Double taxValue) {
        this.taxValue = taxValue;
    }

    // Java callers read isAvailable(), Kotlin callers the property "available"
    public boolean isAvailable() {
        return available;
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

    public Long getNextOptionSetId() {
        return nextOptionSetId;
    }

    public void setNextOptionSetId(Long nextOptionSetId) {
        this.nextOptionSetId = nextOptionSetId;
    }

    /**
     * This is true for any non-null id, whether or not an item option has that id.
     */
    public boolean hasSpecificNextOptionSet() {
        return nextOptionSetId != null;
    }

    /**
     * Elements are equal by id; they are used as map keys for the basket's change list.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof OptionElement)) return false;
        // Only the id is compared, so changes to price or name do not make a different map key.
        // All elements with a null id count as one key.
        return Objects.equals(id, ((OptionElement) object).id);
    }

    @Override
    public int hashCode() {
        // This agrees with equals, and a null id hashes to 0.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "OptionElement{id=" + id + ", name=" + name + '}';
    }
}
