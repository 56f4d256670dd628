/*
 * Holds medicine search results split into categories and medicines, and flattens them into one
 * list of search result items.
 */
package com.solrinia.hsdoctor.entity;

import com.solrinia.hsdoctor.search.SearchResultItem;
import com.solrinia.hsdoctor.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MedicineSearchBean {

    List<MedicineCategory> categories;

    List<Medicine> medicines;

    public List<Medicine> getMedicines() {
        return medicines;
    }

    public void setMedicines(List<Medicine> medicines) {
        this.medicines = medicines;
    }

    public List<MedicineCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<MedicineCategory> categories) {
        this.categories = categories;
    }

    /**
     * Returns null, not an empty list, when both lists are null or empty, so callers must check
     * for null. Otherwise it returns a new ArrayList with categories first: two categories and
     * three medicines give five items. The addAll calls compile only because both element types
     * are SearchResultItem types.
     */
    public List<SearchResultItem> convertToResult() {
        List<SearchResultItem> result = null;
        if (categories != null && !categories.isEmpty()) {
            result = new ArrayList<SearchResultItem>();
            result.addAll(categories);
        }

        if (medicines != null && !medicines.isEmpty()) {
            if (result == null) {
                result = new ArrayList<SearchResultItem>();
            }
            result.addAll(medicines);
        }

        return result;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(categories) && CollectionUtils.isEmpty(medicines);
    }
}
