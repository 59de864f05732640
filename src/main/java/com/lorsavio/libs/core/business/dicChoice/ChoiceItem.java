package com.lorsavio.libs.core.business.dicChoice;

import java.io.Serializable;

/**
 * One entry of a dictionary choice list: a code (index), its display name and whether it is the
 * chosen one. Two items are equal when their index is equal.
 */
public class ChoiceItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String index;
    private String itemName;
    private boolean choice;

    public ChoiceItem(String index) {
        this.index = index;
    }

    public ChoiceItem(String index, String itemName) {
        this.index = index;
        this.itemName = itemName;
    }

    public String getIndex() {
        return index;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChoiceItem)) return false;
        ChoiceItem other = (ChoiceItem) o;
        return index == null ? other.index == null : index.equals(other.index);
    }

    @Override
    public int hashCode() {
        return index == null ? 0 : index.hashCode();
    }
}
