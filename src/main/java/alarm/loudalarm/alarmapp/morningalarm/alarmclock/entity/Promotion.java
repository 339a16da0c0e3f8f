/*
 * Carries one promotion's text fields, numeric id and SKU id, and can be passed between Android
 * components as a Parcelable. writeToParcel flattens the fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * public no-arg constructor leaves the strings null and id zero until setters fill them.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Promotion implements Parcelable {
    private String flag;
    private int id;
    private String title;
    private String msg;
    private String skuId;
    private String cta;
    private String saved;
    private String detail;

    public Promotion() {
    }

    public String getCta() {
        return cta;
    }

    public String getDetail() {
        return detail;
    }

    public String getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getSaved() {
        return saved;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getTitle() {
        return title;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSaved(String saved) {
        this.saved = saved;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Returns 0 because the object holds no file descriptors that need flagging.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.flag);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.msg);
        dest.writeString(this.skuId);
        dest.writeString(this.cta);
        dest.writeString(this.saved);
        dest.writeString(this.detail);
    }

    protected Promotion(Parcel in) {
        this.flag = in.readString();
        this.id = in.readInt();
        this.title = in.readString();
        this.msg = in.readString();
        this.skuId = in.readString();
        this.cta = in.readString();
        this.saved = in.readString();
        this.detail = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
