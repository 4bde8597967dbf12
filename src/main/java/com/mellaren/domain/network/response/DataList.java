/*
 * Carries one car from the server and lets Android pass it between screens inside a Parcel. A
 * Parcel stores no field names, so the Parcel constructor and writeToParcel must visit the fields
 * in exactly the same order with matching read and write calls; CREATOR rebuilds an object through
 * that constructor. Nullable Integer IDs travel through writeValue and readValue, so null survives
 * the trip, while the int and boolean fields use primitive calls. Apart from the Parcel
 * constructor, nothing in this class assigns a field; the rest of the class is getters.
 */
package com.mellaren.domain.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One car for sale, as the lists and SaleCarDetails return it. Seller 4 is a personal seller, any
 * other value a showroom whose ID is SellerID. Year, Price and Mileage are text ("0" mileage is
 * brand new); GearType, SeatType, Cylinders, Fuel, ImportSource and SRoof hold lookup IDs as text;
 * the yes/no fields hold "true" or "false". Images are picture URLs: each side letter (F, O, I, C,
 * B, S) has "X.jpg" (normal), "Xt.jpg" (thumbnail) and "XL.jpg" (large) endings.
 */
public class DataList implements Parcelable {

    /**
     * Integer IDs like this one may be null; writeValue and readValue keep that null across a
     * Parcel.
     */
    private Integer RecordID;
    /**
     * A primitive int, so an unset seller ID reads as 0 rather than null, unlike the Integer IDs.
     */
    private int SellerID;
    private int Seller;
    private String SellerName;
    private Integer MakeID;
    private String MakeName;
    private Integer ClassID;
    private String ClassName;
    private Integer ModelID;
    private String ModelName;
    /**
     * Kept as the text received; parse before any arithmetic or before copying into
     * SearchCriteriaForSaleCars, whose matching fields are Integer.
     */
    private String Year;
    private String Price;
    private String Mileage;
    /**
     * TypeID and WheelDriveID come without a name field, so showing them means finding the ID in
     * the Types or WheelDrives list of SaleCarsLookupData.
     */
    private Integer TypeID;
    private Integer WheelDriveID;
    /**
     * Colour and city arrive as both an ID and a display name, so no lookup is needed to show
     * them.
     */
    private Integer ColorID;
    private String BodyColor;
    private Integer InsideColorID;
    private String InsideColor;
    private Integer CityID;
    private String City;
    /**
     * To match one of these with a lookup entry, parse the text and compare with LookupItem.getID,
     * for example "2" matches the entry whose ID is 2.
     */
    private String GearType;
    private String SeatType;
    private String Cylinders;
    private String Fuel;
    private String ImportSource;
    private String SRoof;
    /**
     * Compare these as text, for example "true".equals(getGPS()), which also gives false when the
     * field is null.
     */
    private String Sensors;
    private String CD;
    private String DVD;
    private String GPS;
    private String Bluetooth;
    private String Camera;
    private String Warranty;
    private String SellerContact1;
    private String SellerContact2;
    /**
     * A real boolean here, written to the Parcel as one byte.
     */
    private boolean IsSOLD;
    /**
     * An int, while SearchCriteriaForSaleCars sends SubmitType as a String.
     */
    private int SubmitType;
    private String Comment;
    /**
     * A caller picks a picture size by the URL ending described in the class comment; the list may
     * be null, and the Parcel calls carry null as null.
     */
    private List<String> Images;

    /**
     * Leaves every field at its Java default: null for objects and Integer, 0 for int, false for
     * boolean.
     */
    public DataList() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a field added to one method must be
     * added at the same position in the other, or every later field is read from the wrong data.
     */
    protected DataList(Parcel in) {
        // readValue with Integer's class loader returns the boxed Integer, or null when writeValue
        // wrote null.
        RecordID = (Integer) in.readValue(Integer.class.getClassLoader());
        SellerID = in.readInt();
        Seller = in.readInt();
        SellerName = in.readString();
        MakeID = (Integer) in.readValue(Integer.class.getClassLoader());
        MakeName = in.readString();
        ClassID = (Integer) in.readValue(Integer.class.getClassLoader());
        ClassName = in.readString();
        ModelID = (Integer) in.readValue(Integer.class.getClassLoader());
        ModelName = in.readString();
        Year = in.readString();
        Price = in.readString();
        Mileage = in.readString();
        TypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        WheelDriveID = (Integer) in.readValue(Integer.class.getClassLoader());
        ColorID = (Integer) in.readValue(Integer.class.getClassLoader());
        BodyColor = in.readString();
        InsideColorID = (Integer) in.readValue(Integer.class.getClassLoader());
        InsideColor = in.readString();
        CityID = (Integer) in.readValue(Integer.class.getClassLoader());
        City = in.readString();
        GearType = in.readString();
        SeatType = in.readString();
        Cylinders = in.readString();
        Fuel = in.readString();
        ImportSource = in.readString();
        SRoof = in.readString();
        Sensors = in.readString();
        CD = in.readString();
        DVD = in.readString();
        GPS = in.readString();
        Bluetooth = in.readString();
        Camera = in.readString();
        Warranty = in.readString();
        SellerContact1 = in.readString();
        SellerContact2 = in.readString();
        // The sold flag comes back as a byte: any nonzero value is true, matching the 1 or 0
        // written below.
        IsSOLD = in.readByte() != 0;
        SubmitType = in.readInt();
        Comment = in.readString();
        // Builds a fresh ArrayList from the strings, or null when a null list was written.
        Images = in.createStringArrayList();
    }

    public Integer getRecordID() {
        return RecordID;
    }

    public int getSellerID() {
        return SellerID;
    }

    public int getSeller() {
        return Seller;
    }

    public String getSellerName() {
        return SellerName;
    }

    public Integer getMakeID() {
        return MakeID;
    }

    public String getMakeName() {
        return MakeName;
    }

    public Integer getClassID() {
        return ClassID;
    }

    public String getClassName() {
        return ClassName;
    }

    public Integer getModelID() {
        return ModelID;
    }

    public String getModelName() {
        return ModelName;
    }

    public String getYear() {
        return Year;
    }

    public String getPrice() {
        return Price;
    }

    public String getMileage() {
        return Mileage;
    }

    public Integer getTypeID() {
        return TypeID;
    }

    public Integer getWheelDriveID() {
        return WheelDriveID;
    }

    public Integer getColorID() {
        return ColorID;
    }

    public String getBodyColor() {
        return BodyColor;
    }

    public Integer getInsideColorID() {
        return InsideColorID;
    }

    public String getInsideColor() {
        return InsideColor;
    }

    public Integer getCityID() {
        return CityID;
    }

    public String getCity() {
        return City;
    }

    public String getGearType() {
        return GearType;
    }

    public String getSeatType() {
        return SeatType;
    }

    public String getCylinders() {
        return Cylinders;
    }

    public String getFuel() {
        return Fuel;
    }

    public String getImportSource() {
        return ImportSource;
    }

    public String getSRoof() {
        return SRoof;
    }

    public String getSensors() {
        return Sensors;
    }

    public String getCD() {
        return CD;
    }

    public String getDVD() {
        return DVD;
    }

    public String getGPS() {
        return GPS;
    }

    public String getBluetooth() {
        return Bluetooth;
    }

    public String getCamera() {
        return Camera;
    }

    public String getWarranty() {
        return Warranty;
    }

    public String getSellerContact1() {
        return SellerContact1;
    }

    public String getSellerContact2() {
        return SellerContact2;
    }

    public boolean getIsSOLD() {
        return IsSOLD;
    }

    public int getSubmitType() {
        return SubmitType;
    }

    public String getComment() {
        return Comment;
    }

    public List<String> getImages() {
        return Images;
    }

    /**
     * 0 means the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor step for step, using the same write call for each
        // field as the constructor's read call.
        dest.writeValue(RecordID);
        dest.writeInt(SellerID);
        dest.writeInt(Seller);
        dest.writeString(SellerName);
        dest.writeValue(MakeID);
        dest.writeString(MakeName);
        dest.writeValue(ClassID);
        dest.writeString(ClassName);
        dest.writeValue(ModelID);
        dest.writeString(ModelName);
        dest.writeString(Year);
        dest.writeString(Price);
        dest.writeString(Mileage);
        dest.writeValue(TypeID);
        dest.writeValue(WheelDriveID);
        dest.writeValue(ColorID);
        dest.writeString(BodyColor);
        dest.writeValue(InsideColorID);
        dest.writeString(InsideColor);
        dest.writeValue(CityID);
        dest.writeString(City);
        dest.writeString(GearType);
        dest.writeString(SeatType);
        dest.writeString(Cylinders);
        dest.writeString(Fuel);
        dest.writeString(ImportSource);
        dest.writeString(SRoof);
        dest.writeString(Sensors);
        dest.writeString(CD);
        dest.writeString(DVD);
        dest.writeString(GPS);
        dest.writeString(Bluetooth);
        dest.writeString(Camera);
        dest.writeString(Warranty);
        dest.writeString(SellerContact1);
        dest.writeString(SellerContact2);
        // The boolean is stored as 1 or 0 because it is written with writeByte.
        dest.writeByte((byte) (IsSOLD ? 1 : 0));
        dest.writeInt(SubmitType);
        dest.writeString(Comment);
        dest.writeStringList(Images);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild DataList objects from a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<DataList> CREATOR = new Creator<DataList>() {
        @Override
        public DataList createFromParcel(Parcel in) {
            return new DataList(in);
        }

        @Override
        public DataList[] newArray(int size) {
            // Returns an array of the requested size whose entries are all null.
            return new DataList[size];
        }
    };
}
