/*
 * Holds every lookup list the car forms pick from, one typed list per kind; each element extends
 * LookupItem, so a form can treat any list as FormModel. Makers, Classes and CarModels form a
 * chain through ParentID: a class points at its maker and a model at its class. The getters return
 * the lists as held, without copying, and a list never filled stays null.
 */
package com.mellaren.domain.network.response;

import java.util.List;

/**
 * The lookup lists the car forms pick from.
 */
public class SaleCarsLookupData {

    private List<Maker> Makers;
    /**
     * To narrow the classes to one maker, keep the entries whose getParentID() equals the maker's
     * ID, using equals because it returns Object; for example, maker 3 keeps the classes with
     * ParentID 3.
     */
    private List<Class> Classes;
    private List<CarModel> CarModels;
    private List<Year> Years;
    private List<Price> Prices;
    private List<Type> Types;
    private List<WheelDrife> WheelDrives;
    private List<Color> Colors;
    private List<InsideColor> InsideColors;
    private List<GearType> GearTypes;
    private List<SeatType> SeatTypes;
    private List<Cylinder> Cylinders;
    private List<City> Cities;
    private List<Fuel> Fuels;
    private List<ImportSource> ImportSources;
    private List<SRoof> SRoofs;

    public List<Maker> getMakers() {
        return Makers;
    }

    public List<Class> getClasses() {
        return Classes;
    }

    public List<CarModel> getCarModels() {
        return CarModels;
    }

    public List<Year> getYears() {
        return Years;
    }

    public List<Price> getPrices() {
        return Prices;
    }

    public List<Type> getTypes() {
        return Types;
    }

    public List<WheelDrife> getWheelDrives() {
        return WheelDrives;
    }

    public List<Color> getColors() {
        return Colors;
    }

    public List<InsideColor> getInsideColors() {
        return InsideColors;
    }

    public List<GearType> getGearTypes() {
        return GearTypes;
    }

    public List<SeatType> getSeatTypes() {
        return SeatTypes;
    }

    public List<Cylinder> getCylinders() {
        return Cylinders;
    }

    public List<City> getCities() {
        return Cities;
    }

    public List<Fuel> getFuels() {
        return Fuels;
    }

    public List<ImportSource> getImportSources() {
        return ImportSources;
    }

    public List<SRoof> getSRoofs() {
        return SRoofs;
    }
}
