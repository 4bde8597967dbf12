/*
 * Holds one ad's fields, or the filter of a user-ads query, as boxed values that start out null.
 * Each with method stores one value and returns the same object, so a request is filled in one
 * chain; the few set methods store without returning anything. No method checks, copies or
 * defaults a value, so the last call for a field wins and a field never touched stays null. The
 * filled object is then placed into a CreateAdRequest beside the language mode.
 */
package com.mellaren.domain.network.request.createAd;

/**
 * One ad as InsertUpdateDeleteAds takes it: RecID -1 creates, another RecID updates, IsDelete 1
 * deletes. The lookup fields carry lookup IDs. For GetUserAds only UserID, ListType (1 pending,
 * 2 online, 3 expired) and the page are set.
 */
public class SearchCriteriaForSaleCars {

    /**
     * Boxed like every field here, so a user-ads query that never sets RecID leaves it null rather
     * than 0.
     */
    private Integer RecID;
    private Integer UserID;
    private String UserName;
    /**
     * Only setSellerID writes this field, and it returns nothing, so it cannot sit inside a with
     * chain; set it in a separate statement.
     */
    private Integer SellerID;
    /**
     * Both setIsShowRoomAd and withIsShowRoomAd write this field; they differ only in whether they
     * return this.
     */
    private Boolean IsShowRoomAd;
    private Integer MakeID;
    private Integer ClassID;
    private Integer ModelID;
    /**
     * Year, Price and Mileage go out as Integer, while DataList returns the same values as text,
     * so a value taken from a listed car must be parsed first, for example "2015" to 2015.
     */
    private Integer Year;
    private Integer Price;
    private Integer Mileage;
    private Integer CarType;
    private Integer WheelDrive;
    private Integer Body;
    private Integer InsideInteriorColor;
    private Integer GearType;
    private Integer SeatType;
    private Integer CylinderCount;
    private Integer CityID;
    private Integer Fuel;
    private Integer ImportSource;
    /**
     * SlideRoof is an Integer like the other lookup fields, while the extras from Sensors to Sold
     * below are Boolean.
     */
    private Integer SlideRoof;
    /**
     * These extras are Boolean here, whereas DataList returns them as the strings "true" or
     * "false".
     */
    private Boolean Sensors;
    private Boolean CD;
    private Boolean DVD;
    private Boolean GPS;
    private Boolean Bluetooth;
    private Boolean Camera;
    private Boolean Warranty;
    private Boolean Sold;
    private String Contact;
    private String Contact2;
    /**
     * SubmitType is a String here while DataList reads it back as an int.
     */
    private String SubmitType;
    private String Comment;
    /**
     * AdsResponse returns a TempFolderPath after UploadFile; this field carries a path of the same
     * name.
     */
    private String TempFolderPath;
    /**
     * An Integer flag rather than a Boolean; the class comment gives meaning only to the value 1.
     */
    private Integer IsDelete;
    private Integer ListType;
    /**
     * PageNo and PageSize are passed on as given; nothing here rejects zero or negative values.
     */
    private Integer PageNo;
    private Integer PageSize;
    private Integer OrderBy;

    /**
     * Every with method below follows this pattern: assign the field, then return this so calls
     * can be chained.
     */
    public SearchCriteriaForSaleCars withRecID(Integer recID) {
        RecID = recID;
        return this;
    }

    public SearchCriteriaForSaleCars withUserID(Integer userID) {
        UserID = userID;
        return this;
    }

    public SearchCriteriaForSaleCars withUserName(String userName) {
        UserName = userName;
        return this;
    }

    /**
     * A plain setter with no chainable twin, so SellerID must be set outside a with chain.
     */
    public void setSellerID(Integer sellerID) {
        SellerID = sellerID;
    }

    public void setIsShowRoomAd(Boolean isShowRoomAd) {
        IsShowRoomAd = isShowRoomAd;
    }

    public SearchCriteriaForSaleCars withIsShowRoomAd(Boolean isShowRoomAd) {
        IsShowRoomAd = isShowRoomAd;
        return this;
    }

    public SearchCriteriaForSaleCars withMakeID(Integer makeID) {
        MakeID = makeID;
        return this;
    }

    public SearchCriteriaForSaleCars withClassID(Integer classID) {
        ClassID = classID;
        return this;
    }

    public SearchCriteriaForSaleCars withModelID(Integer modelID) {
        ModelID = modelID;
        return this;
    }

    public SearchCriteriaForSaleCars withYear(Integer year) {
        Year = year;
        return this;
    }

    public SearchCriteriaForSaleCars withPrice(Integer price) {
        Price = price;
        return this;
    }

    public SearchCriteriaForSaleCars withMileage(Integer mileage) {
        Mileage = mileage;
        return this;
    }

    public SearchCriteriaForSaleCars withCarType(Integer carType) {
        CarType = carType;
        return this;
    }

    public SearchCriteriaForSaleCars withWheelDrive(Integer wheelDrive) {
        WheelDrive = wheelDrive;
        return this;
    }

    public SearchCriteriaForSaleCars withBody(Integer body) {
        Body = body;
        return this;
    }

    public SearchCriteriaForSaleCars withInsideInteriorColor(Integer insideInteriorColor) {
        InsideInteriorColor = insideInteriorColor;
        return this;
    }

    public SearchCriteriaForSaleCars withGearType(Integer gearType) {
        GearType = gearType;
        return this;
    }

    public SearchCriteriaForSaleCars withSeatType(Integer seatType) {
        SeatType = seatType;
        return this;
    }

    public SearchCriteriaForSaleCars withCylinderCount(Integer cylinderCount) {
        CylinderCount = cylinderCount;
        return this;
    }

    public SearchCriteriaForSaleCars withCityID(Integer cityID) {
        CityID = cityID;
        return this;
    }

    public SearchCriteriaForSaleCars withFuel(Integer fuel) {
        Fuel = fuel;
        return this;
    }

    public SearchCriteriaForSaleCars withImportSource(Integer importSource) {
        ImportSource = importSource;
        return this;
    }

    public SearchCriteriaForSaleCars withSlideRoof(Integer slideRoof) {
        SlideRoof = slideRoof;
        return this;
    }

    public SearchCriteriaForSaleCars withSensors(Boolean sensors) {
        Sensors = sensors;
        return this;
    }

    public SearchCriteriaForSaleCars withCD(Boolean cd) {
        CD = cd;
        return this;
    }

    public SearchCriteriaForSaleCars withDVD(Boolean dvd) {
        DVD = dvd;
        return this;
    }

    public SearchCriteriaForSaleCars withGPS(Boolean gps) {
        GPS = gps;
        return this;
    }

    public SearchCriteriaForSaleCars withBluetooth(Boolean bluetooth) {
        Bluetooth = bluetooth;
        return this;
    }

    public SearchCriteriaForSaleCars withCamera(Boolean camera) {
        Camera = camera;
        return this;
    }

    public SearchCriteriaForSaleCars withWarranty(Boolean warranty) {
        Warranty = warranty;
        return this;
    }

    public SearchCriteriaForSaleCars withSold(Boolean sold) {
        Sold = sold;
        return this;
    }

    public SearchCriteriaForSaleCars withContact(String contact) {
        Contact = contact;
        return this;
    }

    public SearchCriteriaForSaleCars withContact2(String contact2) {
        Contact2 = contact2;
        return this;
    }

    /**
     * Writes the same field as withSubmitType below; use whichever form fits the surrounding code.
     */
    public void setSubmitType(String submitType) {
        SubmitType = submitType;
    }

    public SearchCriteriaForSaleCars withSubmitType(String submitType) {
        SubmitType = submitType;
        return this;
    }

    /**
     * Comment and TempFolderPath have only void setters, so they are set after any chain ends.
     */
    public void setComment(String comment) {
        Comment = comment;
    }

    public void setTempFolderPath(String tempFolderPath) {
        TempFolderPath = tempFolderPath;
    }

    /**
     * Store 1 here to turn the request into a delete of the ad named by RecID.
     */
    public SearchCriteriaForSaleCars withIsDelete(Integer isDelete) {
        IsDelete = isDelete;
        return this;
    }

    public SearchCriteriaForSaleCars withListType(Integer listType) {
        ListType = listType;
        return this;
    }

    /**
     * Pages are chosen by PageNo and PageSize together; both are stored unchecked.
     */
    public SearchCriteriaForSaleCars withPageNo(Integer pageNo) {
        PageNo = pageNo;
        return this;
    }

    public SearchCriteriaForSaleCars withPageSize(Integer pageSize) {
        PageSize = pageSize;
        return this;
    }

    public SearchCriteriaForSaleCars withOrderBy(Integer orderBy) {
        OrderBy = orderBy;
        return this;
    }
}
