/*
 * Mutable holder for one fuel report: odometer, town-kilometre, region-kilometre and fuel values
 * kept as strings exactly as passed in, plus a firstMount flag, each with a plain getter and
 * setter.
 */
package pelvivik.monitorbms.model;

public class FuelReport {

    /**
     * Stored as text, not numbers, so nothing is parsed or checked here; callers must convert the
     * value themselves.
     */
    private String odometer;
    private String townKm;
    private String regionKm;
    private String fuel;
    private boolean firstMount;

    public FuelReport(String odometer, String townKm, String regionKm, String fuel, boolean firstMount) {
        this.odometer = odometer;
        this.townKm = townKm;
        this.regionKm = regionKm;
        this.fuel = fuel;
        this.firstMount = firstMount;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getTownKm() {
        return townKm;
    }

    public void setTownKm(String townKm) {
        this.townKm = townKm;
    }

    public String getRegionKm() {
        return regionKm;
    }

    public void setRegionKm(String regionKm) {
        this.regionKm = regionKm;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public boolean isFirstMount() {
        return firstMount;
    }

    public void setFirstMount(boolean firstMount) {
        this.firstMount = firstMount;
    }

}
