package com.prinofen.fyoung.getui;

/**
 * The business part of a push payload: who it concerns and which topic.
 */
public class NotificationDataModel extends BaseModel {

    public static class BizEntity extends BaseModel {

        public static class BdEntity extends BaseModel {
            private int uid;
            private int tid;

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public int getTid() {
                return tid;
            }

            public void setTid(int tid) {
                this.tid = tid;
            }
        }
    }
}
