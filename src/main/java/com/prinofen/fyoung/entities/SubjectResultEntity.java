/*
 * Wraps a list of SubjectEntity items so it can be passed through an Android Parcel. writeToParcel
 * writes the list with writeTypedList, which calls each item's own writeToParcel. The Parcel
 * constructor rebuilds the list through createTypedArrayList with SubjectEntity.CREATOR, so both
 * sides must agree on the item layout. getList never hands out null: a null list, whether it came
 * from setList(null) or from a parcel holding a null list, is replaced with an empty one on first
 * read.
 */
package com.prinofen.fyoung.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubjectResultEntity implements Parcelable {

    private List<SubjectEntity> list = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, so it reads back as null; getList then turns
        // that null into an empty list.
        dest.writeTypedList(list);
    }

    public SubjectResultEntity() {
    }

    public SubjectResultEntity(Parcel in) {
        // Reading must mirror writeToParcel: one typed list and nothing else.
        this.list = in.createTypedArrayList(SubjectEntity.CREATOR);
    }

    public static final Parcelable.Creator<SubjectResultEntity> CREATOR = new Parcelable.Creator<SubjectResultEntity>() {
        @Override
        public SubjectResultEntity createFromParcel(Parcel source) {
            return new SubjectResultEntity(source);
        }

        @Override
        public SubjectResultEntity[] newArray(int size) {
            return new SubjectResultEntity[size];
        }
    };

    public List<SubjectEntity> getList() {
        // Lazily replaces a null list with a new empty list, so callers can iterate or add without
        // a null check.
        if (null == list){
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<SubjectEntity> list) {
        this.list = list;
    }

    /**
     * Parcelable item with three fields, written and read in a fixed order: id, name, topic_count.
     * Changing the order on one side without the other misreads every field after the change.
     */
    public static class SubjectEntity implements Parcelable {

        private int id;
        private String name;
        private int topic_count;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTopic_count() {
            return topic_count;
        }

        public void setTopic_count(int topic_count) {
            this.topic_count = topic_count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.topic_count);
        }

        public SubjectEntity() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them.
         */
        public SubjectEntity(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.topic_count = in.readInt();
        }

        public static final Creator<SubjectEntity> CREATOR = new Creator<SubjectEntity>() {
            @Override
            public SubjectEntity createFromParcel(Parcel source) {
                return new SubjectEntity(source);
            }

            @Override
            public SubjectEntity[] newArray(int size) {
                return new SubjectEntity[size];
            }
        };
    }
}
