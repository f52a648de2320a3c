/*
 * Article summary that Android can pass between components as a Parcelable: writeToParcel flattens
 * the six fields, and the protected Parcel constructor, reached through CREATOR, reads them back.
 */
package ru.pelraro.horo.android.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleHeader implements Parcelable {

    public String image_A;
    public String textPreview;
    public long date;
    public int id;
    public String title;
    public String url;

    public ArticleHeader() {
    }

    /**
     * Zero: the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the read order in the Parcel constructor exactly; reordering
     * either side scrambles fields on restore.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_A);
        dest.writeString(textPreview);
        dest.writeLong(date);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(url);
    }

    protected ArticleHeader(Parcel in) {
        this.image_A = in.readString();
        this.textPreview = in.readString();
        this.date = in.readLong();
        this.id = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Creator<ArticleHeader> CREATOR = new Creator<ArticleHeader>() {
        public ArticleHeader createFromParcel(Parcel source) {
            return new ArticleHeader(source);
        }

        public ArticleHeader[] newArray(int size) {
            return new ArticleHeader[size];
        }
    };
}
