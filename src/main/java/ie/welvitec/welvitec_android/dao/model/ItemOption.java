/*
 * Gson fills the fields by their serialized names, and each field has a plain getter and setter.
 * equals and hashCode look only at id, so two instances with the same id are equal and share a
 * hash bucket even when their names or elements differ. toString shows just the id and the name.
 */
package ie.welvitec.welvitec_android.dao.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An option group of a dish (for example "Size"), holding the elements the user picks from.
 */
public class ItemOption {

    @SerializedName("Id")
    private Long id;

    // id of the SectionItem this option belongs to
    @SerializedName("SectionItemId")
    private Long sectionItemId;

    @SerializedName("Name")
    private String name;

    /**
     * Primitive ints, so they are 0 when the JSON leaves them out.
     */
    @SerializedName("MinSelectCount")
    private int minSelectCount;

    @SerializedName("MaxSelectCount")
    private int maxSelectCount;

    // master option sets are offered before the others
    @SerializedName("MasterOptionSet")
    private Boolean masterOptionSet;

    @SerializedName("DisplayOrder")
    private int displayOrder;

    /**
     * The class has a no-argument constructor, so Gson keeps this empty list when the JSON has no
     * OptionElements. An explicit JSON null or setOptionElements(null) still stores null.
     */
    @SerializedName("OptionElements")
    private List<OptionElement> optionElements = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSectionItemId() {
        return sectionItemId;
    }

    public void setSectionItemId(Long sectionItemId) {
        this.sectionItemId = sectionItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMinSelectCount() {
        return minSelectCount;
    }

    public void setMinSelectCount(int minSelectCount) {
        this.minSelectCount = minSelectCount;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Boxed, so the value is null when the JSON omits it; unboxing it straight to a boolean would
     * then throw.
     */
    public Boolean getMasterOptionSet() {
        return masterOptionSet;
    }

    public void setMasterOptionSet(Boolean masterOptionSet) {
        this.masterOptionSet = masterOptionSet;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public List<OptionElement> getOptionElements() {
        return optionElements;
    }

    public void setOptionElements(List<OptionElement> optionElements) {
        this.optionElements = optionElements;
    }

    /**
     * Options are equal by id, so a copy restored from the saved basket matches the one read from
     * the menu.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ItemOption)) return false;
        // Objects.equals treats two null ids as equal, so two options without ids are equal, and
        // both hash to 0.
        return Objects.equals(id, ((ItemOption) object).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "ItemOption{id=" + id + ", name=" + name + '}';
    }
}
