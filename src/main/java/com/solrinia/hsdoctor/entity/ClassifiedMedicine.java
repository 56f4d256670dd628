/*
 * Pairs one medicine with a category name, for grouping medicines by category.
 */
package com.solrinia.hsdoctor.entity;

public class ClassifiedMedicine {

    /**
     * Package-private, so classes in this package can set it directly.
     */
    String category;

    Medicine medicine;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public void setMedicine(Medicine medicine) {
        this.medicine = medicine;
    }

}
