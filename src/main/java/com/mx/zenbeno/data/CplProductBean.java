/*
 * Holds one product's summary and makes it parcelable. writeToParcel writes the nine fields in
 * declaration order, the protected Parcel constructor reads them back in the same order, and
 * CREATOR calls that constructor. UserCount and TotalReward are longs here, while CplDetailBean
 * holds them as an int and text.
 */
package com.mx.zenbeno.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CplProductBean implements Parcelable {

    private String ProductName;
    private String ProductCode;
    private int ProductId;
    private String Logo;
    private double PakageSize;
    private long UserCount;
    private String Propaganda;
    private long TotalReward;
    private String Unit;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String ProductCode) {
        this.ProductCode = ProductCode;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int ProductId) {
        this.ProductId = ProductId;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
    }

    public double getPakageSize() {
        return PakageSize;
    }

    public void setPakageSize(double PakageSize) {
        this.PakageSize = PakageSize;
    }

    public long getUserCount() {
        return UserCount;
    }

    public void setUserCount(long UserCount) {
        this.UserCount = UserCount;
    }

    public String getPropaganda() {
        return Propaganda;
    }

    public void setPropaganda(String Propaganda) {
        this.Propaganda = Propaganda;
    }

    public long getTotalReward() {
        return TotalReward;
    }

    public void setTotalReward(long TotalReward) {
        this.TotalReward = TotalReward;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }

    public CplProductBean() {
    }

    @Override
    public int describeContents() {return 0;}

    /**
     * The order is String, String, int, String, double, long, String, long, String; every write
     * has a read of the same type at the same position. Changing a field's type means changing
     * both calls, so turning UserCount into an int needs writeInt here and readInt below together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ProductName);
        dest.writeString(this.ProductCode);
        dest.writeInt(this.ProductId);
        dest.writeString(this.Logo);
        dest.writeDouble(this.PakageSize);
        dest.writeLong(this.UserCount);
        dest.writeString(this.Propaganda);
        dest.writeLong(this.TotalReward);
        dest.writeString(this.Unit);
    }

    /**
     * Must mirror writeToParcel exactly, because the Parcel carries no field names, only values in
     * sequence.
     */
    protected CplProductBean(Parcel in) {
        this.ProductName = in.readString();
        this.ProductCode = in.readString();
        this.ProductId = in.readInt();
        this.Logo = in.readString();
        this.PakageSize = in.readDouble();
        this.UserCount = in.readLong();
        this.Propaganda = in.readString();
        this.TotalReward = in.readLong();
        this.Unit = in.readString();
    }

    /**
     * Android finds this static CREATOR to rebuild instances; createProduct wraps the Parcel
     * constructor and createProductArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<CplProductBean> CREATOR = new Parcelable.Creator<CplProductBean>() {
        @Override
        public CplProductBean createFromParcel(Parcel source) {
            return createProduct(source);
        }

        @Override
        public CplProductBean[] newArray(int size) {
            return createProductArray(size);
        }

        public CplProductBean createProduct(Parcel source) {return new CplProductBean(source);}

        public CplProductBean[] createProductArray(int size) {return new CplProductBean[size];}
    };
}
