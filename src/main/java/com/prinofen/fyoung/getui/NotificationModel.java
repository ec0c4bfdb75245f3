package com.prinofen.fyoung.getui;

/**
 * The push payload that HandleGetuiMessageReceiver reads from the "data" extra: its type and the
 * business data it carries.
 */
public class NotificationModel extends BaseModel {

    private int type;
    private NotificationDataModel.BizEntity.BdEntity data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NotificationDataModel.BizEntity.BdEntity getData() {
        return data;
    }

    public void setData(NotificationDataModel.BizEntity.BdEntity data) {
        this.data = data;
    }
}
