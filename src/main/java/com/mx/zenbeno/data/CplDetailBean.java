/*
 * Describes one product's detail, with groups of steps and a list of per-game totals, and makes
 * the whole tree parcelable. The outer writeToParcel writes fifteen scalar fields and then the two
 * lists, and the Parcel constructor reads them back in the same sequence. Each nested bean is
 * written and rebuilt through its own writeToParcel, constructor and CREATOR. Groups travel as a
 * typed list that needs the element CREATOR when read, while each group's items use writeList and
 * readList, which tag element types and need a class loader. A field added on one side of a write
 * and read pair must be added at the same position on the other.
 */
package com.mx.zenbeno.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CplDetailBean implements Parcelable {

    private String ProductName;
    private String Logo;
    /**
     * A double, written with writeDouble and read with readDouble, so fractional sizes survive
     * parcelling.
     */
    private double PakageSize;
    private int UserCount;
    private String Propaganda;
    /**
     * Held as text here, while CplProductBean keeps its TotalReward as a long.
     */
    private String TotalReward;
    private String Trip;
    private String ActivityDate;
    private String CarefulMsg;
    private String DownloadUrl;
    private String PackageName;
    private String BindType;
    private String Unit;
    private String ResearchDesc;
    private boolean IsBindAccount;
    /**
     * Either list may be null; writeTypedList writes a null marker for it, and
     * createTypedArrayList returns null again, so callers need to check before iterating.
     */
    private List<ProductDetailGroupsBean> ProductDetailGroups;
    private List<BindInfoBean> BindInfoList;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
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

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int UserCount) {
        this.UserCount = UserCount;
    }

    public String getPropaganda() {
        return Propaganda;
    }

    public void setPropaganda(String Propaganda) {
        this.Propaganda = Propaganda;
    }

    public String getTotalReward() {
        return TotalReward;
    }

    public void setTotalReward(String TotalReward) {
        this.TotalReward = TotalReward;
    }

    public String getTrip() {
        return Trip;
    }

    public void setTrip(String Trip) {
        this.Trip = Trip;
    }

    public String getActivityDate() {
        return ActivityDate;
    }

    public void setActivityDate(String ActivityDate) {
        this.ActivityDate = ActivityDate;
    }

    public String getCarefulMsg() {
        return CarefulMsg;
    }

    public void setCarefulMsg(String CarefulMsg) {
        this.CarefulMsg = CarefulMsg;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String DownloadUrl) {
        this.DownloadUrl = DownloadUrl;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String PackageName) {
        this.PackageName = PackageName;
    }

    public String getBindType() {
        return BindType;
    }

    public void setBindType(String BindType) {
        this.BindType = BindType;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }

    public String getResearchDesc() {
        return ResearchDesc;
    }

    public void setResearchDesc(String ResearchDesc) {
        this.ResearchDesc = ResearchDesc;
    }

    public boolean isIsBindAccount() {
        return IsBindAccount;
    }

    public void setIsBindAccount(boolean IsBindAccount) {
        this.IsBindAccount = IsBindAccount;
    }

    public List<ProductDetailGroupsBean> getProductDetailGroups() {
        return ProductDetailGroups;
    }

    public void setProductDetailGroups(List<ProductDetailGroupsBean> ProductDetailGroups) {
        this.ProductDetailGroups = ProductDetailGroups;
    }

    public List<BindInfoBean> getBindInfoList() {
        return BindInfoList;
    }

    public void setBindInfoList(List<BindInfoBean> BindInfoList) {
        this.BindInfoList = BindInfoList;
    }

    public CplDetailBean() {
    }



    /**
     * Returning 0 reports that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is ten strings, a double, an int and so on exactly as listed, and the Parcel
     * constructor must read the same types in the same order; a single call out of step shifts
     * every later read onto the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ProductName);
        dest.writeString(this.Logo);
        dest.writeDouble(this.PakageSize);
        dest.writeInt(this.UserCount);
        dest.writeString(this.Propaganda);
        dest.writeString(this.TotalReward);
        dest.writeString(this.Trip);
        dest.writeString(this.ActivityDate);
        dest.writeString(this.CarefulMsg);
        dest.writeString(this.DownloadUrl);
        dest.writeString(this.PackageName);
        dest.writeString(this.BindType);
        dest.writeString(this.Unit);
        dest.writeString(this.ResearchDesc);
        // The flag is written as byte 1 or 0 and restored by comparing the byte with 0.
        dest.writeByte(this.IsBindAccount ? (byte) 1 : (byte) 0);
        // writeTypedList writes a count and then each element's own writeToParcel output without a
        // class name, which is why the reader has to pass each element type's CREATOR.
        dest.writeTypedList(this.ProductDetailGroups);
        dest.writeTypedList(this.BindInfoList);
    }

    /**
     * Rebuilds an instance by reading the values in the exact order writeToParcel wrote them; it
     * is protected, so code outside the package and its subclasses goes through CREATOR.
     */
    protected CplDetailBean(Parcel in) {
        this.ProductName = in.readString();
        this.Logo = in.readString();
        this.PakageSize = in.readDouble();
        this.UserCount = in.readInt();
        this.Propaganda = in.readString();
        this.TotalReward = in.readString();
        this.Trip = in.readString();
        this.ActivityDate = in.readString();
        this.CarefulMsg = in.readString();
        this.DownloadUrl = in.readString();
        this.PackageName = in.readString();
        this.BindType = in.readString();
        this.Unit = in.readString();
        this.ResearchDesc = in.readString();
        this.IsBindAccount = in.readByte() != 0;
        // createTypedArrayList builds a new ArrayList, calling the given CREATOR once for each
        // element that was written.
        this.ProductDetailGroups = in.createTypedArrayList(CplDetailBean.ProductDetailGroupsBean.CREATOR);
        this.BindInfoList = in.createTypedArrayList(BindInfoBean.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field to unparcel the class; both overrides
     * delegate to helpers that call the protected constructor or allocate an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<CplDetailBean> CREATOR = new Parcelable.Creator<CplDetailBean>() {
        @Override
        public CplDetailBean createFromParcel(Parcel source) {
            return createDetail(source);
        }

        @Override
        public CplDetailBean[] newArray(int size) {
            return createDetailArray(size);
        }

        public CplDetailBean createDetail(Parcel source) {return new CplDetailBean(source);}

        public CplDetailBean[] createDetailArray(int size) {return new CplDetailBean[size];}
    };

    /**
     * One named group of steps. GroupCode is text here, while each item in the group carries its
     * own GroupCode as an int.
     */
    public static class ProductDetailGroupsBean implements Parcelable {

        private String ProductName;
        private String GroupName;
        private String GroupType;
        private String GroupCode;
        private String PlayerWingoldTotal;
        private List<ProductDetailGroupItemsBean> ProductDetailGroupItems;

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String GroupName) {
            this.GroupName = GroupName;
        }

        public String getGroupType() {
            return GroupType;
        }

        public void setGroupType(String GroupType) {
            this.GroupType = GroupType;
        }

        public String getGroupCode() {
            return GroupCode;
        }

        public void setGroupCode(String GroupCode) {
            this.GroupCode = GroupCode;
        }

        public String getPlayerWingoldTotal() {
            return PlayerWingoldTotal;
        }

        public void setPlayerWingoldTotal(String PlayerWingoldTotal) {
            this.PlayerWingoldTotal = PlayerWingoldTotal;
        }

        public List<ProductDetailGroupItemsBean> getProductDetailGroupItems() {
            return ProductDetailGroupItems;
        }

        public void setProductDetailGroupItems(List<ProductDetailGroupItemsBean> ProductDetailGroupItems) {
            this.ProductDetailGroupItems = ProductDetailGroupItems;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeList sends each item through writeValue, which writes a type tag and, for
         * Parcelable items, the class name ahead of the fields, so the item class must be loadable
         * on the reading side.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ProductName);
            dest.writeString(this.GroupName);
            dest.writeString(this.GroupType);
            dest.writeString(this.GroupCode);
            dest.writeString(this.PlayerWingoldTotal);
            dest.writeList(this.ProductDetailGroupItems);
        }

        public ProductDetailGroupsBean() {
        }

        protected ProductDetailGroupsBean(Parcel in) {
            this.ProductName = in.readString();
            this.GroupName = in.readString();
            this.GroupType = in.readString();
            this.GroupCode = in.readString();
            this.PlayerWingoldTotal = in.readString();
            // readList appends into a list the caller supplies, so an empty ArrayList is created
            // first; the item class's loader is passed so the class names written by writeList can
            // be resolved.
            this.ProductDetailGroupItems = new ArrayList<ProductDetailGroupItemsBean>();
            in.readList(this.ProductDetailGroupItems, ProductDetailGroupItemsBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<ProductDetailGroupsBean> CREATOR = new Parcelable.Creator<ProductDetailGroupsBean>() {
            @Override
            public ProductDetailGroupsBean createFromParcel(Parcel source) {
                return createGroups(source);
            }

            @Override
            public ProductDetailGroupsBean[] newArray(int size) {
                return createGroupsArray(size);
            }

            public ProductDetailGroupsBean createGroups(Parcel source) {return new ProductDetailGroupsBean(source);}

            public ProductDetailGroupsBean[] createGroupsArray(int size) {return new ProductDetailGroupsBean[size];}
        };

        /**
         * One step inside a group, with its order, a price kept as text and an int status; the
         * code gives no meaning to particular status values.
         */
        public static class ProductDetailGroupItemsBean implements Parcelable {

            private int GroupCode;
            private String StepId;
            private String StepName;
            private int StepOrder;
            private String StepPrice;
            private int GetStatus;

            public int getGroupCode() {
                return GroupCode;
            }

            public void setGroupCode(int GroupCode) {
                this.GroupCode = GroupCode;
            }

            public String getStepId() {
                return StepId;
            }

            public void setStepId(String StepId) {
                this.StepId = StepId;
            }

            public String getStepName() {
                return StepName;
            }

            public void setStepName(String StepName) {
                this.StepName = StepName;
            }

            public int getStepOrder() {
                return StepOrder;
            }

            public void setStepOrder(int StepOrder) {
                this.StepOrder = StepOrder;
            }

            public String getStepPrice() {
                return StepPrice;
            }

            public void setStepPrice(String StepPrice) {
                this.StepPrice = StepPrice;
            }

            public int getGetStatus() {
                return GetStatus;
            }

            public void setGetStatus(int GetStatus) {
                this.GetStatus = GetStatus;
            }

            public ProductDetailGroupItemsBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes int, string, string, int, string, int, and the Parcel constructor below reads
             * the same six types in this order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.GroupCode);
                dest.writeString(this.StepId);
                dest.writeString(this.StepName);
                dest.writeInt(this.StepOrder);
                dest.writeString(this.StepPrice);
                dest.writeInt(this.GetStatus);
            }

            protected ProductDetailGroupItemsBean(Parcel in) {
                this.GroupCode = in.readInt();
                this.StepId = in.readString();
                this.StepName = in.readString();
                this.StepOrder = in.readInt();
                this.StepPrice = in.readString();
                this.GetStatus = in.readInt();
            }

            /**
             * Same delegation pattern as the outer CREATOR: each override calls a helper that
             * builds from the Parcel or allocates an empty array.
             */
            public static final Creator<ProductDetailGroupItemsBean> CREATOR = new Creator<ProductDetailGroupItemsBean>() {
                @Override
                public ProductDetailGroupItemsBean createFromParcel(Parcel source) {
                    return createGroupItems(source);
                }

                @Override
                public ProductDetailGroupItemsBean[] newArray(int size) {
                    return createGroupItemsArray(size);
                }

                public ProductDetailGroupItemsBean createGroupItems(Parcel source) {return new ProductDetailGroupItemsBean(source);}

                public ProductDetailGroupItemsBean[] createGroupItemsArray(int size) {return new ProductDetailGroupItemsBean[size];}
            };
        }
    }

    /**
     * Pairs a game name with a total held as a long, unlike the text PlayerWingoldTotal on a
     * group.
     */
    public static class BindInfoBean implements Parcelable {

        private String GameName;
        private long PlayerWingoldTotal;

        public String getGameName() {
            return GameName;
        }

        public void setGameName(String GameName) {
            this.GameName = GameName;
        }

        public long getPlayerWingoldTotal() {
            return PlayerWingoldTotal;
        }

        public void setPlayerWingoldTotal(long PlayerWingoldTotal) {
            this.PlayerWingoldTotal = PlayerWingoldTotal;
        }

        /**
         * Name first, then the total as a long; the Parcel constructor reads them in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.GameName);
            dest.writeLong(this.PlayerWingoldTotal);
        }

        public BindInfoBean() {
        }

        protected BindInfoBean(Parcel in) {
            this.GameName = in.readString();
            this.PlayerWingoldTotal = in.readLong();
        }

        public static final Parcelable.Creator<BindInfoBean> CREATOR = new Parcelable.Creator<BindInfoBean>() {
            @Override
            public BindInfoBean createFromParcel(Parcel source) {
                return createBindInfo(source);
            }

            @Override
            public BindInfoBean[] newArray(int size) {
                return createBindInfoArray(size);
            }

            public BindInfoBean createBindInfo(Parcel source) {return new BindInfoBean(source);}

            public BindInfoBean[] createBindInfoArray(int size) {return new BindInfoBean[size];}
        };


        /**
         * Declared after CREATOR but plays the same role as elsewhere: 0 means the parcel holds no
         * file descriptors.
         */
        @Override
        public int describeContents() {return 0;}

    }
}
