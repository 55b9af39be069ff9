package com.elvalio.itelmobiledialer.chat.forward;

/**
 * One forward target: a contact (groupId null) or a group whose name may carry its image path
 * after "_:::*:::_". Room fills the public fields by column name.
 */
public class MessageForwardSingleItem {
    public String groupId;
    public String number;
    public String name;
    public boolean isSelected;

    public MessageForwardSingleItem() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
